package app.callbacks;

import app.types.TypeMarker;

public interface Marker8 extends TypeMarker { }
