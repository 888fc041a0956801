package app.callbacks;

import app.types.TypeMarker;

public interface Marker3 extends TypeMarker { }
