/*
 * Hosts a BindCompanyFragment in the containerFl slot of this screen's layout and forwards every
 * activity result to that same fragment instance.
 */
package com.solrodor.merchant.usercenter.company

import android.content.Intent
import android.os.Bundle
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.common.log.LogCenter

/**
 * 绑定企业Activity
 */
class BindCompanyActivity : BaseActivity2() {

    private val fragment = BindCompanyFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_bind_company)
        supportFragmentManager.beginTransaction().replace(R.id.containerFl, fragment).commit()
        LogCenter.trackCompanyCreateShow()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment only receives results through this forward, so the field must stay the
        // instance that was added to the container.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

}
