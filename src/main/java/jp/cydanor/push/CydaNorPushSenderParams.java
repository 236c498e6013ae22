/*
 * Plain holder for the base URL and the query map that CydaNorPushSender joins into a GET URL; it
 * keeps the given map itself, so changes made to that map before the task runs are sent.
 */
package jp.cydanor.push;

import java.util.Map;

public class CydaNorPushSenderParams implements CydaNorPushloggable {
    private String url;
    private Map<String, String> params;

    public void setUrl(String _url) {
            url = _url;
    }
    public String getUrl() {
            return url;
    }
    
    public void setParams(Map<String, String> _params) {
    	params = _params;
    }
    
    public Map<String, String> getParams() {
    	return params;
    }
}
