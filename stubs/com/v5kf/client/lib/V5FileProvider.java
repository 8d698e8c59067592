// Stand-in for V5 customer-service chat's com.v5kf.client.lib.V5FileProvider: the chat's file
// provider, handed on to AndroidX's FileProvider.
package com.v5kf.client.lib;

import androidx.core.content.FileProvider;

public class V5FileProvider extends FileProvider {
}
