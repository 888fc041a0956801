package app.signin;

public abstract class SignInStubBase extends SignInCallbackStub {

  @Override
  public Object dispatch(int i, Object... args) {
    return super.dispatch(i, args);
  }
}
