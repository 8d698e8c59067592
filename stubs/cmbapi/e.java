// Stand-in for China Merchants Bank pay SDK's cmbapi.e (CMBEventHandler; obfuscated name kept).
package cmbapi;

public interface e {
    void onResp(h response);
}
