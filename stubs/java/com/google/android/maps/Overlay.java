/*
 * Stand-in for the Google Maps add-on's Overlay: something laid over a MapView. It draws nothing.
 */
package com.google.android.maps;

/**
 * Has no draw or onTap here, unlike the real Overlay.
 */
public abstract class Overlay {
}
