#!/bin/bash
# Regenerates android-libs/pom.xml from aars.txt and the jar block of app/pom.xml from jars.txt
set -e
cd "$(dirname "$0")/.."
ex='<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
{
cat <<'H'
<project xmlns="http://maven.apache.org/POM/4.0.0">
  <modelVersion>4.0.0</modelVersion>
  <groupId>com.solrodor.merchant</groupId><artifactId>android-libs</artifactId><version>1.0</version>
  <dependencies>
H
grep -v '^#' build/aars.txt | grep . | while IFS=: read g a v; do
  echo "    <dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><optional>true</optional>$ex</dependency>"
done
cat <<'T'
  </dependencies>
  <build><plugins>
      <plugin><groupId>org.apache.maven.plugins</groupId><artifactId>maven-dependency-plugin</artifactId><version>3.6.1</version>
        <executions><execution><id>copy-aars</id><phase>generate-resources</phase><goals><goal>copy-dependencies</goal></goals>
            <configuration><includeTypes>aar</includeTypes><outputDirectory>${project.build.directory}/aar</outputDirectory></configuration></execution></executions></plugin>
      <plugin><groupId>org.codehaus.mojo</groupId><artifactId>exec-maven-plugin</artifactId><version>3.1.0</version>
        <executions><execution><id>unpack</id><phase>process-resources</phase><goals><goal>exec</goal></goals>
          <configuration><executable>bash</executable><arguments><argument>../build/unpack-aars.sh</argument></arguments></configuration></execution></executions></plugin>
  </plugins></build>
</project>
T
} > android-libs/pom.xml
# jar block in app pom between markers
blk=$(grep -v '^#' build/jars.txt | grep . | while IFS=: read g a v; do echo "    <dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version>$ex</dependency>"; done)
python3 - "$blk" <<'PY'
import sys,re
p='app/pom.xml'; s=open(p).read(); b=sys.argv[1]
s=re.sub(r'(    <!-- JARS -->\n).*?(    <!-- /JARS -->)', lambda m: m.group(1)+b+'\n'+m.group(2), s, flags=re.S)
open(p,'w').write(s)
PY
