// Stand-in for the sign-in SDK; only the members the app calls.
package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.List;

public class WebLoginDTO {
    public String loginType;
    public List<String> extraParams = new ArrayList<>();
}
