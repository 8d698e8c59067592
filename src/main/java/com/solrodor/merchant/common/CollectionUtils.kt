/*
 * Emptiness checks for lists, where null counts as empty and passing no lists at all counts as all
 * empty.
 */
package com.solrodor.merchant.common

fun List<*>?.isEmpty() :Boolean{
    // After the null check the smart cast makes this call the member isEmpty, which wins over this
    // extension, so it does not recurse.
    if(this == null || this.isEmpty()){
        return true
    }
    return false
}

fun isAllEmpty(vararg lists:List<*>):Boolean{
    for (list in lists) {
        if (!list.isEmpty()) {
            return false
        }
    }
    return  true

}
