/* JS bridge of the app's web pages (SFAppBridge). The app reads this file as one line, so every
   statement ends with a semicolon and comments are block comments. A page calls the app with
   SFAppBridge.call(action, params, fn); the app answers through notify(callback, base64 JSON). */
(function () {
    if (window.SFAppBridge) { return; }
    var scheme = 'sficmc';
    var seq = 0;
    var callbacks = {};
    var listeners = {};
    var observers = {};
    function decode(b64) {
        try { return JSON.parse(decodeURIComponent(escape(window.atob(b64)))); } catch (e) { return {}; }
    }
    function send(url) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = url;
        document.documentElement.appendChild(frame);
        setTimeout(function () { frame.parentNode.removeChild(frame); }, 0);
    }
    window.SFAppBridge = {
        data: null,
        pageData: null,
        setScheme: function (s) { scheme = s; },
        initData: function (b64) { window.SFAppBridge.data = decode(b64); },
        initReadyEvent: function (b64) {
            window.SFAppBridge.pageData = decode(b64);
            var event = document.createEvent('Event');
            event.initEvent('SFAppBridgeReady', true, true);
            document.dispatchEvent(event);
        },
        call: function (action, params, fn) {
            var callback = '';
            if (typeof fn === 'function') {
                seq += 1;
                callback = 'cb_' + seq;
                callbacks[callback] = fn;
            }
            send(scheme + '://websdk?action=' + encodeURIComponent(action) +
                '&callback=' + encodeURIComponent(callback) +
                '&params=' + encodeURIComponent(JSON.stringify(params || {})));
        },
        notify: function (callback, b64) {
            var fn = callbacks[callback];
            if (fn) { delete callbacks[callback]; fn(decode(b64)); }
        },
        addListener: function (name, fn) { listeners[name] = fn; },
        notifyListener: function (name, b64) { if (listeners[name]) { listeners[name](decode(b64)); } },
        addObserver: function (name, fn) { observers[name] = fn; },
        notifyObserver: function (name, b64) { if (observers[name]) { observers[name](decode(b64)); } }
    };
    console.log('SFAppReady');
})();
