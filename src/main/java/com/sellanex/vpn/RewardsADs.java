/*
 * Declares an activity that adds nothing to what AppCompatActivity provides.
 */
package com.sellanex.vpn;

public class RewardsADs extends androidx.appcompat.app.AppCompatActivity {
}
