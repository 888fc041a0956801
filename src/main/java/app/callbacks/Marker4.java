package app.callbacks;

import app.types.TypeMarker;

public interface Marker4 extends TypeMarker { }
