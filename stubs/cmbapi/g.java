// Stand-in for China Merchants Bank pay SDK's cmbapi.g (CMBRequest; obfuscated names kept):
// a = requestData, b = CMBJumpUrl, c = H5Url, d = method, e = showNavigationBar.
package cmbapi;

public class g {
    public String a;
    public String b;
    public String c;
    public String d;
    public boolean e;
}
