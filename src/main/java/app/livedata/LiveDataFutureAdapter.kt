package app.livedata

import androidx.lifecycle.LiveData
import com.google.common.util.concurrent.e_2

class LiveDataFutureAdapter(
    val liveData: LiveData<*>,
    val future: e_2,
) : ListenableAdapter
