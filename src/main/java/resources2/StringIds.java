package resources2;

import com.talmelix.ecid.R;

/** Strings of the Play services error notification. */
public abstract class StringIds {
    public static final int actionLabel = R.string.error_action_label;
    public static final int tickerText = R.string.error_ticker_text;
    public static final int channelName = R.string.error_channel_name;
}
