/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.cytaria.calculator.professional.ui.mine

import android.app.Activity

class FeedbackActivity : Activity()
