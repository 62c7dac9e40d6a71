// Stand-in for SVGAPlayer's SVGAParser, not served. Decoding the SVGA format needs the player
// library, so every parse reports an error and callers keep their static image.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(String assetsName, ParseCompletion callback) {
        callback.onError();
    }
}
