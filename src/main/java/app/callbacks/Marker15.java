package app.callbacks;

import app.types.TypeMarker;

public interface Marker15 extends TypeMarker { }
