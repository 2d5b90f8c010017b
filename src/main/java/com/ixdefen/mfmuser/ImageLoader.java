package com.ixdefen.mfmuser;

import android.content.Context;

/**
 * Created by the list adapters beside their Picasso calls, which load the images; it keeps the
 * application context.
 */
public class ImageLoader {
    Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
