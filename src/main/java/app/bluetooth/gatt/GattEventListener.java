package app.bluetooth.gatt;

/**
 * Events from GattConnection once its notifications are enabled, plus value changes derived from
 * flag reads.
 */
public interface GattEventListener {
    /**
     * main, state ve batarya bildirimleri açıldı.
     * */
    void onAllEnabled(GattConnection gattConnection);

    /**
     * gatt cihazıyla alışverişte bir veri paketi yakalandı.
     * */
    void onPacket(GattConnection gattConnection, DataFrame frame);

    /**
     * bit 5 değişim durumunu bildirir.
     * */
    void onFlagBit5Changed(GattConnection gattConnection, int value);

    /**
     * mode state değişim durumunu bildirir.
     * */
    void onFlagBits3To4Changed(GattConnection gattConnection, int value);

    /**
     * bit 6 değişim durumunu bildirir.
     * */
    void onFlagBit6Changed(GattConnection gattConnection, int value);

    /**
     * bit 7 değişim durumunu bildirir.
     * */
    void onFlagBit7Changed(GattConnection gattConnection, int value);

    /**
     * batarya yüzdesini gönderir.
     * */
    void onBatteryLevel(GattConnection gattConnection, int percentage);

    /**
     * okunan stats bytelarını iletir.
     * */
    void onStatsData(GattConnection gattConnection, byte[] data);
}
