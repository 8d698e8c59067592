// Stand-in for China Merchants Bank pay SDK's cmbapi.h (CMBResponse; the app calls the SDK's
// obfuscated names, kept here): a = respCode (0 is success), b = respMsg.
package cmbapi;

public class h {
    public int a;
    public String b;
}
