package app.timing

import android.graphics.drawable.Animatable
import app.log2.NoOpLogger

class TimingListener(val callback: FrameListener?): NoOpLogger() {

  var startTime: Long = -1
  var finishTime: Long = -1

  override fun verbose(json: String, timer: Any?, dialog: Animatable?) {
    finishTime = System.currentTimeMillis()
    callback?.onFrame(finishTime-startTime)
  }

  override fun print(message: String, properties: Any?) {
    startTime = System.currentTimeMillis()
  }

}
