package com.renvoza.core.activities.benchmark;


import com.renvoza.core.R;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the benchmark of this device, opened from the settings: the audio output level with the
 * sample rate and buffer the platform reports, and the Bluetooth audio in use. The measure is
 * taken again each time the screen comes back, since a Bluetooth output may have been connected
 * meanwhile.
 */
public class BenchmarkActivity extends AppCompatActivity {

    protected TextView audioLevelView;
    protected TextView sampleRateView;
    protected TextView bufferView;
    protected TextView bluetoothLevelView;
    protected BenchmarkDevice benchmarkDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_benchmark);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.benchmark_title);
        }

        ((TextView) findViewById(R.id.activity_benchmark_audio_label)).setText(R.string.benchmark_audio_label);
        ((TextView) findViewById(R.id.activity_benchmark_bluetooth_label)).setText(R.string.benchmark_bluetooth_label);
        audioLevelView = (TextView) findViewById(R.id.activity_benchmark_audio_level);
        sampleRateView = (TextView) findViewById(R.id.activity_benchmark_sample_rate);
        bufferView = (TextView) findViewById(R.id.activity_benchmark_buffer);
        bluetoothLevelView = (TextView) findViewById(R.id.activity_benchmark_bluetooth_level);

        benchmarkDevice = new BenchmarkDevice(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showResults();
    }

    protected void showResults() {
        switch (benchmarkDevice.getAudioLevel()) {
            case OPTIMUM:
                audioLevelView.setText(R.string.benchmark_audio_optimum);
                break;
            case SATISFACTORY:
                audioLevelView.setText(R.string.benchmark_audio_satisfactory);
                break;
            default:
                audioLevelView.setText(R.string.benchmark_audio_insufficient);
                break;
        }

        int sampleRate = benchmarkDevice.getOutputSampleRate();
        if (sampleRate > 0) {
            sampleRateView.setText(getString(R.string.benchmark_sample_rate, sampleRate));
        } else {
            sampleRateView.setText(R.string.benchmark_not_reported);
        }

        float bufferLatency = benchmarkDevice.getOutputBufferLatency();
        if (bufferLatency >= 0) {
            bufferView.setText(getString(R.string.benchmark_buffer,
                    benchmarkDevice.getOutputFramesPerBuffer(), bufferLatency));
        } else {
            bufferView.setText(R.string.benchmark_not_reported);
        }

        switch (benchmarkDevice.getBluetoothLevel()) {
            case LOW_LATENCY:
                bluetoothLevelView.setText(R.string.benchmark_bluetooth_low_latency);
                break;
            case HIGH_LATENCY:
                bluetoothLevelView.setText(R.string.benchmark_bluetooth_high_latency);
                break;
            default:
                bluetoothLevelView.setText(R.string.benchmark_bluetooth_none);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
