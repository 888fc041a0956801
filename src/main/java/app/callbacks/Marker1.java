package app.callbacks;

import app.types.TypeMarker;

public interface Marker1 extends TypeMarker { }
