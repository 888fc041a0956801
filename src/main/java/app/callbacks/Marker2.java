package app.callbacks;

import app.types.TypeMarker;

public interface Marker2 extends TypeMarker { }
