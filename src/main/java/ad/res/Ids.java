package ad.res;

import com.brilavan.ad.R;

public class Ids {
    public static final int approve_ok = R.id.approve_ok;
    public static final int tv_content = R.id.tv_content;
    public static final int tv_OK = R.id.tv_OK;
}
