/*
 * A plain holder of int fields with no methods or initializers, so every word starts at zero when
 * an instance is made and keeps whatever value was last written to it until the next write.
 */
package com.google.android.gms.crypto;

/**
 * The numbered words BitsliceCipher reads and writes in place, one int each.
 */
class BitsliceState {

    /**
     * The numbers skip some values, for example there is no word0, word22, word25, word43 or
     * word110, so a field's number is not its position in a dense sequence; being package-private,
     * the fields are read and written directly from the same package.
     */
    int word1, word10, word100, word101, word102, word103, word104, word105, word106,
            word107, word108, word109, word11, word111, word112, word113, word114, word115,
            word116, word117, word119, word12, word120, word121, word122, word123, word124,
            word125, word126, word127, word128, word129, word13, word130, word131, word132,
            word133, word134, word135, word136, word137, word138, word139, word14, word140,
            word141, word142, word143, word144, word145, word146, word147, word148, word15,
            word150, word151, word152, word153, word154, word155, word156, word158, word159,
            word16, word160, word161, word162, word163, word164, word165, word17, word18,
            word19, word2, word20, word21, word23, word24, word26, word27, word28, word29,
            word3, word30, word31, word32, word33, word34, word35, word36, word37, word38,
            word39, word4, word40, word41, word42, word44, word46, word47, word48, word49,
            word5, word50, word51, word52, word53, word54, word55, word56, word57, word58,
            word59, word6, word60, word61, word62, word63, word64, word65, word66, word67,
            word68, word69, word7, word70, word71, word72, word73, word74, word75, word76,
            word77, word78, word79, word8, word80, word81, word82, word83, word86, word87,
            word88, word89, word9, word90, word92, word93, word94, word95, word96, word97,
            word98, word99;
}
