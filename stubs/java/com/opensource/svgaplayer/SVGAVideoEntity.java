// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), not served: a decoded
// SVGA animation. The stand-in decodes none (see SVGAParser), so no instance is ever made.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
