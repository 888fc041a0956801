package app.callbacks;

import app.types.TypeMarker;

public interface Marker12 extends TypeMarker { }
