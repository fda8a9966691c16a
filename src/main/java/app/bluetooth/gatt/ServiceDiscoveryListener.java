package app.bluetooth.gatt;

/**
 * Progress callbacks during discovery, fired in the order main, state, stats (primary role only),
 * battery.
 */
interface ServiceDiscoveryListener {
    /**
     * service discovery callback received.
     * */
    void onDiscoveryStarted(GattConnection gattConnection);

    /**
     * main service found.
     * */
    void onMainServiceFound(GattConnection gattConnection);

    /**
     * main characteristics ready.
     * */
    void onMainCharacteristicsReady(GattConnection gattConnection);

    /**
     * main service ready. not notify enabled.
     * */
    void onMainServiceReady(GattConnection gattConnection);

    /**
     * state service found.
     * */
    void onStateServiceFound(GattConnection gattConnection);

    /**
     * state characteristic ready. not notify enabled.
     * */
    void onStateReady(GattConnection gattConnection);

    /**
     * stats service found.
     * */
    void onStatsServiceFound(GattConnection gattConnection);

    /**
     * stats characteristic ready.
     * */
    void onStatsReady(GattConnection gattConnection);

    /**
     * battery service found.
     * */
    void onBatteryServiceFound(GattConnection gattConnection);

    /**
     * battery characteristic ready.
     * */
    void onBatteryReady(GattConnection gattConnection);
}
