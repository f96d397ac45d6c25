/*
 * Holds an optional photo path and an int res that both constructors leave at 0.
 */
package com.torvebex.module_shop.bean

class FeedbackImageBean {

    var photo: String? = null
    var res: Int = 0

    constructor(){}
    constructor(photoPath: String) {
        photo = photoPath
    }
}
