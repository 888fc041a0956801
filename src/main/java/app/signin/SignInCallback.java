package app.signin;

import android.os.IInterface;

public interface SignInCallback extends IInterface {

  void onResponse(SignInResponse response);

  Object dispatch(int i, Object... args);
}
