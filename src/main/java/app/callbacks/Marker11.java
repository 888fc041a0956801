package app.callbacks;

import app.types.TypeMarker;

public interface Marker11 extends TypeMarker { }
