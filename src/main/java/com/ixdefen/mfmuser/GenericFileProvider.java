/*
 * Subclasses FileProvider with no added behaviour, giving the app its own provider class.
 */
package com.ixdefen.mfmuser;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
