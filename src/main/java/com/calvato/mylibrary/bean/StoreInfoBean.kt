package com.calvato.mylibrary.bean

/**
 * 收款开通资料 of Api/Platform/findBstoreDataInfo: enterprise type (O, B or C), the legal person's
 * ID card, the licence, the shop photos, the settlement bank account and the contact. Each image
 * has its address and the local path it was picked from (local...).
 */
class StoreInfoBean {
    var uid: String? = null
    var typeOfEnterprise: String? = null
    var cardImgZ: String? = null
    var localCardImgZ: String? = null
    var cardImgF: String? = null
    var localCardImgF: String? = null
    var cardName: String? = null
    var cardNo: String? = null
    var cardTime: String? = null
    var corporateMobile: String? = null
    var licenseImg: String? = null
    var localLicenseImg: String? = null
    var doorShot: String? = null
    var localDoorShot: String? = null
    var placeOfBusiness: String? = null
    var localPlaceOfBusiness: String? = null
    var companyName: String? = null
    var licenseNo: String? = null
    var licenseTime: String? = null
    var bankImgZ: String? = null
    var localBankImgZ: String? = null
    var bankImgF: String? = null
    var localBankImgF: String? = null
    var bankNo: String? = null
    var bankProvinceName: String? = null
    var bankProvinceCode: String? = null
    var bankCityName: String? = null
    var bankCityCode: String? = null
    var bankName: String? = null
    var bankBranch: String? = null
    var bankPhone: String? = null
    var openingPermit: String? = null
    var localOpeningPermit: String? = null
    var contactName: String? = null
    var contactPhone: String? = null
    var contactEmail: String? = null
}
