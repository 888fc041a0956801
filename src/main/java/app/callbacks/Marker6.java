package app.callbacks;

import app.types.TypeMarker;

public interface Marker6 extends TypeMarker { }
