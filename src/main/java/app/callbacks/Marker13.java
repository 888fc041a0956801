package app.callbacks;

import app.types.TypeMarker;

public interface Marker13 extends TypeMarker { }
