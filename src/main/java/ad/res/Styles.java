package ad.res;

import com.brilavan.ad.R;

public class Styles {
    public static final int wb_PayDialog = R.style.wb_PayDialog;
}
