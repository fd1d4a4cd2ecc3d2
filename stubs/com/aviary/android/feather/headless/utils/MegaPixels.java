// Stand-in for the Aviary SDK (outside library): output sizes of the editor; the intent carries the ordinal.
package com.aviary.android.feather.headless.utils;

public enum MegaPixels {
	Mp0, Mp1, Mp2, Mp3, Mp4, Mp5
}
