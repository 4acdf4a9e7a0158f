package com.renvevel.millionairetrivia

import app.di.InjectableApplication
import app.paywall.PaywallManager

class App : InjectableApplication() {
    /**
     * Application.onCreate runs once per process, so the paywall is activated once.
     */
    override fun onCreate() {
        super.onCreate()
        // Placeholder SDK key; "premium" is the access level whose state the paywall stores.
        PaywallManager.activate(this, "public_live_PLACEHOLDER", "premium")
    }
}
