/*
 * Hosts a RewardsFragment in an activity and passes it the launching intent's siteCode, state,
 * isDarkTheme and isAutoCaptureEnabled extras as fragment arguments under the same keys.
 */
package com.ralvonex.retail.ballyrewards

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.ralvonex.chicago.ballyrewards.R
import databinding.ActivityElevateBinding

open class ElevateActivity : AppCompatActivity() {


    private var binding: ActivityElevateBinding? = null


    override fun onCreate(savedInstanceState: Bundle?) {


        super.onCreate(savedInstanceState)

        // The binding is inflated before setContentView, which is why the non-null assertion on
        // the next line holds.
        binding = ActivityElevateBinding.inflate(layoutInflater)

        setContentView(binding!!.root)

        // Safely handle the back button click using the ViewBinding
        binding?.backButton?.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Missing string extras come through as null, and missing boolean extras default to false.
        val siteCode = intent.getStringExtra("siteCode")
        val state = intent.getStringExtra("state")
        val isDarkTheme = intent.getBooleanExtra("isDarkTheme", false)
        val isAutoCaptureEnabled = intent.getBooleanExtra("isAutoCaptureEnabled", false)

        val bundle = Bundle().apply {
            putString("siteCode", siteCode)
            putString("state", state)
            putBoolean("isDarkTheme", isDarkTheme)
            putBoolean("isAutoCaptureEnabled", isAutoCaptureEnabled)
        }

        val rewardsFragment = RewardsFragment()

        rewardsFragment.arguments = bundle

        // This runs on every onCreate, including recreation, so each time the container is
        // replaced with a new fragment built from the intent.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, rewardsFragment)
            .commit()

    }
}
