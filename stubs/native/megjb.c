/* Stand-in for the China Mobile game base SDK native library libmegjb.so: empty, so System.loadLibrary("megjb") loads. */
