// Stand-in for V5 customer-service chat's obfuscated com.v5kf.client.lib.h, the SDK's file provider
// class that the app's CsAutoInstaller extends (name kept, as the app calls it): a V5FileProvider.
package com.v5kf.client.lib;

public class h extends V5FileProvider {
}
