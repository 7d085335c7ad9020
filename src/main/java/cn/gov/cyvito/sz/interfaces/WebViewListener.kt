/*
 * Bridge contract between the web page and the app, with one method for each call the page makes.
 * Through addJavascriptInterface, page arguments arrive only as strings, numbers or booleans, so
 * structured data comes as JSON text. These calls arrive on the WebView's bridge thread, not on
 * the UI thread.
 */
package cn.gov.cyvito.sz.interfaces

/**
 * The functions the web page calls on window.pelbevik. Each implementation carries
 * @JavascriptInterface; answers go back to the page as javascript:callback(json).
 */
interface WebViewListener {
    fun phoneCall(phone: String?)

    /** methodName: the page function that receives the MyLocation. */
    fun getCurrentLocation(methodName: String?)

    /** url: JSON of SaveToAlbumBean. */
    fun saveToAlbum(url: String?)

    /**
     * methodName names the page function that later receives the scanned text, as EventScan
     * carries it.
     */
    fun openScan(methodName: String?)

    /** The page's answer to a localStorage read started by the app. */
    fun localStorageItem(key: String?, value: String?)

    fun appLogin(value: String?)

    fun gotoWXMiniProgram(json: String?)

    fun clearCache()

    fun toMapView(isFollowMap: Boolean)

    fun setSignPoint(jsonstring: String?)

    fun commonSelect(jsonstring: String?)

    fun backFromOrder(id: String?)

    fun backFromDepart(departs: String?)

    fun backFromPersonActiveMap(data: String?)

    fun judgeHome(isHome: Boolean)

    fun loginOut(data: String?)

    fun getVersionInfo()

    fun feedBackSuggestion()

    fun weChatLogin(callback: String?)

    fun checkPostArear(selectedPostArear: String?)

    fun createPostArear(selectedPoints: String?)

    fun realNameAuthentication(callback: String?)

    fun shareApp(params: String?)

    fun setPhotoMode(json: String?)

    fun getNetworkType()

    fun upgrade()

    fun exit()

    fun callWarningMessageDetail(message: String?)
}
