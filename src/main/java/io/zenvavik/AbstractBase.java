package io.zenvavik;

public abstract class AbstractBase {
}
