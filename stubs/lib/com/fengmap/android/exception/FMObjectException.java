// Stand-in for the indoor-map SDK: FMObjectException, thrown when map data cannot be read.
package com.fengmap.android.exception;

/**
 * The map data file exists but a line in it cannot be read.
 */
public class FMObjectException extends Exception {

    public FMObjectException(String message) {
        super(message);
    }
}
