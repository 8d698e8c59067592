/*
 * Describes an HTTP request as a method, a Uri and a form-encoded body string. It is assembled
 * through Builder and passed between components as a Parcelable. The Builder collects host, path,
 * scheme, port, method and two parameter maps. build() encodes the query map into the Uri and the
 * body map into mBody through UrlParamEncoder. Writing and reading a Parcel must keep the same
 * field order: method, Uri, body.
 */
package com.solrodor.libpasscore.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.solrodor.libpasscore.util.UrlParamEncoder;

import java.util.HashMap;

public final class NetRequest implements Parcelable {
    public static final Creator<NetRequest> CREATOR = new Creator<NetRequest>() {
        @Override
        public NetRequest createFromParcel(Parcel parcel) {
            return readNetRequest(parcel);
        }

        @Override
        public NetRequest[] newArray(int i) {
            return createArray(i);
        }

        public NetRequest readNetRequest(Parcel in) {
            // Reads the fields in exactly the order writeToParcel writes them. Changing one side
            // without the other misreads the parcel.
            return new NetRequest(in.readString(), Uri.CREATOR.createFromParcel(in), in.readString());
        }

        public NetRequest[] createArray(int i) {
            return new NetRequest[i];
        }
    };
    private final String mBody;
    private final String mMethod;
    private final Uri mUri;

    public static class Builder {
        private HashMap<String, String> bodyParams = new HashMap<>();
        private final String host;
        /**
         * The defaults give a GET over http on port 80. protocol() sets scheme and port together,
         * because the port is left out of the URL only when it matches that scheme's default.
         */
        private String method = "GET";
        private final String path;
        private int port = 80;
        private String protocol = "http";
        private HashMap<String, String> queryParams = new HashMap<>();

        public Builder(String host, String path) {
            this.host = host;
            this.path = path;
        }

        public Builder protocol(String protocol, int port) {
            this.protocol = protocol;
            this.port = port;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder addQueryParameter(String key, String value) {
            this.queryParams.put(key, value);
            return this;
        }

        public Builder addBodyParameter(String key, String value) {
            this.bodyParams.put(key, value);
            return this;
        }

        /**
         * putAll overwrites earlier entries with the same key. Later addQueryParameter calls
         * overwrite these entries in turn, so the last write for a key wins.
         */
        public Builder addQueryParamMap(HashMap params) {
            this.queryParams.putAll(params);
            return this;
        }

        public Builder addBodyParamMap(HashMap params) {
            this.bodyParams.putAll(params);
            return this;
        }

        public String getProtocol() {
            return this.protocol;
        }

        public NetRequest build() {
            return new NetRequest(this);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private NetRequest(String method, Uri uri, String body) {
        this.mMethod = method;
        this.mUri = uri;
        this.mBody = body;
    }

    private NetRequest(Builder builder) {
        this.mMethod = builder.method;
        String encodedQuery = UrlParamEncoder.encode(builder.queryParams);
        // Example: https on 8443 gives an authority of host:8443, while https on 443 or http on 80
        // keeps the bare host. A scheme other than http or https never gets a port appended.
        String authority = builder.host;
        // Only non-default ports are written into the authority
        if (("http".equals(builder.protocol.toLowerCase()) && 80 != builder.port) || ("https".equals(builder.protocol.toLowerCase()) && 443 != builder.port)) {
            authority = authority + ":" + builder.port;
        }
        // Host and path go in as already encoded, so any escaping they need must be done by the
        // caller. Only the query map passes through UrlParamEncoder.
        this.mUri = new Uri.Builder().scheme(builder.protocol).encodedAuthority(authority).encodedPath(builder.path).encodedQuery(encodedQuery).build();
        this.mBody = UrlParamEncoder.encode(builder.bodyParams);
    }

    public String getMethod() {
        return this.mMethod;
    }

    public String getHost() {
        return this.mUri.getHost();
    }

    public int getPort() {
        // Uri returns -1 when the authority has no explicit port, which happens whenever the
        // scheme's default port was used.
        return this.mUri.getPort();
    }

    public String getPath() {
        return this.mUri.getPath();
    }

    public String getUrl() {
        return this.mUri.toString();
    }

    public String getBody() {
        return this.mBody;
    }

    @Override
    public String toString() {
        return "method: " + getMethod() + "\nurl: " + getUrl() + "\nbody: " + getBody();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMethod);
        Uri.writeToParcel(dest, this.mUri);
        dest.writeString(this.mBody);
    }
}
