package app.di2;

/** Builds a component's instance from the container that holds its dependencies. */
public interface ComponentFactory {
    Object create(ComponentContainer2 container);

    Object invoke(int methodId, Object... params);
}
