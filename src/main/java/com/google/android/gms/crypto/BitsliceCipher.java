/*
 * Runs one fixed Boolean circuit over the numbered words of a BitsliceState and leaves every
 * result in that same object. The cipher is only a handle: both constructors keep the given state
 * reference, and process is one straight run of assignments with no branches, loops, shifts or
 * arithmetic. Every step uses AND, OR, XOR or a full complement, so each bit position across the
 * words is computed on its own, as parallel lanes of the same circuit. Most words serve by turns
 * as inputs, temporaries and XOR accumulators, so the order of the steps is part of the logic.
 * Each call starts from whatever the previous call, or any other holder of the state, left behind.
 */
package com.google.android.gms.crypto;

/**
 * Holds no tables or key material of its own; two instances built on one BitsliceState object
 * rewrite the same words, so their calls act as one sequence of rounds on shared data.
 */
final class BitsliceCipher implements BlockCipher {
  /**
   * Set once by the constructor and never reassigned in this class; no null check is made, so a
   * null state makes the first field access in process throw NullPointerException.
   */
  private BitsliceState state;

  /**
   * Keeps the caller's reference as is, so every change process makes is visible through the
   * caller's own BitsliceState object.
   */
  private BitsliceCipher(BitsliceState state) {
    this.state = state;
  }

  /**
   * The byte argument is never read; this constructor only delegates to the private one, so every
   * byte value yields the same cipher.
   */
  BitsliceCipher(BitsliceState state, byte ignored) {
    this(state);
  }

  // Bitsliced mixing round over the shared state words; the byte arrays are not used here.
  @Override
  public final void process(byte[] input, byte[] output) {
    // XOR with 0xFFFFFFFF flips every bit, so this keeps word68 only in lanes where word35 is 0;
    // for the low four bits word68 = 1100 and word35 = 1010 give 0100. This complement idiom
    // recurs throughout the round.
    this.state.word68 &= (this.state.word35 ^ 0xFFFFFFFF);
    this.state.word68 ^= this.state.word140;
    this.state.word68 |= this.state.word106;
    this.state.word68 ^= this.state.word70;
    // The finished word68 chain is XORed into word65 and then word46; word65 is overwritten a few
    // steps later, so only word46 carries this value on, until it is combined with word30 further
    // down.
    this.state.word65 ^= this.state.word68;
    this.state.word46 ^= this.state.word65;
    // Builds ((word115 | word3) ^ word95 | word35) ^ word153, then folds it through word97 into
    // word44. word115, word97, word95 and word153 are all overwritten below, so these reads must
    // stay ahead of those writes.
    this.state.word115 |= this.state.word3;
    this.state.word115 ^= this.state.word95;
    this.state.word115 |= this.state.word35;
    this.state.word115 ^= this.state.word153;
    this.state.word97 ^= this.state.word115;
    this.state.word97 &= this.state.word11;
    this.state.word97 ^= this.state.word142;
    this.state.word44 ^= this.state.word97;
    // word79 is folded into word31 before word79 is reused as a temporary; reversing the two steps
    // would make word31 absorb word31 & word1 instead. From here on word31 is one of the most
    // widely read inputs of the round.
    this.state.word79 ^= this.state.word117;
    this.state.word31 ^= this.state.word79;
    this.state.word79 = (this.state.word31 & this.state.word1);
    // word79 now holds word31 & word1, so word117 is word63 in lanes where word31 and word1 are
    // not both set; the assignments that follow derive a family of masks from word31, word1,
    // word63 and word55.
    this.state.word117 = (this.state.word63 & (this.state.word79 ^ 0xFFFFFFFF));
    // word97 and word142 start from the identical value word63 & word79; word142 is narrowed to
    // word55 & ~(that) in the next step, while word97 keeps it until word19 and later terms are
    // XORed in.
    this.state.word97 = (this.state.word63 & this.state.word79);
    this.state.word142 = (this.state.word63 & this.state.word79);
    this.state.word142 = (this.state.word55 & (this.state.word142 ^ 0xFFFFFFFF));
    this.state.word115 = (this.state.word55 & this.state.word79);
    this.state.word153 = (this.state.word1 & (this.state.word79 ^ 0xFFFFFFFF));
    // The next four assignments all read word153 (word1 & ~word79) before word153 itself is
    // overwritten with the same masked value; moving that write earlier would change word95,
    // word65 and word68.
    this.state.word95 = (this.state.word63 & (this.state.word153 ^ 0xFFFFFFFF));
    this.state.word65 = (this.state.word63 & (this.state.word153 ^ 0xFFFFFFFF));
    this.state.word65 ^= this.state.word31;
    this.state.word68 = (this.state.word63 & (this.state.word153 ^ 0xFFFFFFFF));
    this.state.word68 ^= this.state.word79;
    this.state.word68 |= this.state.word55;
    this.state.word153 = (this.state.word63 & (this.state.word153 ^ 0xFFFFFFFF));
    // word70 is a short-lived temporary: it gathers word31 | word161, word164 and word39, is
    // consumed by word140 a few steps on, and is then rebuilt from word161 & ~word31.
    this.state.word70 = this.state.word31 | this.state.word161;
    this.state.word70 ^= this.state.word164;
    this.state.word70 ^= this.state.word39;
    this.state.word140 = (this.state.word109 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word140 &= this.state.word39;
    this.state.word140 ^= this.state.word164;
    // After clearing word140 where word7 is set and XORing word70, the lanes with word7 = 1 hold
    // exactly word70, and the lanes with word7 = 0 hold the masked expression XOR word70.
    this.state.word140 &= (this.state.word7 ^ 0xFFFFFFFF);
    this.state.word140 ^= this.state.word70;
    this.state.word70 = (this.state.word161 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word70 ^= this.state.word60;
    this.state.word70 &= this.state.word39;
    this.state.word98 = this.state.word31 | this.state.word1;
    this.state.word88 = (this.state.word63 & (this.state.word98 ^ 0xFFFFFFFF));
    // The two operands word63 & ~word98 and word98 never share a set bit, so XOR acts as OR and
    // word88 becomes word63 | word98; with word63 = 0101 and word98 = 0011, 0100 ^ 0011 = 0111.
    this.state.word88 ^= this.state.word98;
    this.state.word88 = (this.state.word55 & (this.state.word88 ^ 0xFFFFFFFF));
    this.state.word112 = (this.state.word63 & this.state.word98);
    this.state.word112 ^= this.state.word31;
    // word115's earlier value was already folded into word97, so it can serve again as an
    // accumulator; this new value is finished with word88 and word47 and then lands in word12.
    this.state.word115 ^= this.state.word112;
    this.state.word115 |= this.state.word39;
    this.state.word112 &= this.state.word55;
    this.state.word163 = this.state.word98 | this.state.word55;
    this.state.word117 ^= this.state.word98;
    // word117 absorbs the old word98 one step earlier, and only then is word98 overwritten with
    // word117 ^ word55; keep this order.
    this.state.word98 = this.state.word117 ^ this.state.word55;
    this.state.word19 = (this.state.word31 & (this.state.word1 ^ 0xFFFFFFFF));
    this.state.word153 ^= this.state.word19;
    this.state.word153 &= (this.state.word55 ^ 0xFFFFFFFF);
    this.state.word153 ^= this.state.word154;
    this.state.word131 = this.state.word19 ^ this.state.word63;
    this.state.word112 ^= this.state.word131;
    this.state.word131 = (this.state.word19 & (this.state.word55 ^ 0xFFFFFFFF));
    this.state.word131 ^= this.state.word117;
    this.state.word131 |= this.state.word39;
    this.state.word97 ^= this.state.word19;
    this.state.word117 = (this.state.word63 & this.state.word19);
    this.state.word117 ^= this.state.word79;
    this.state.word117 = (this.state.word55 & (this.state.word117 ^ 0xFFFFFFFF));
    this.state.word117 ^= this.state.word97;
    this.state.word117 &= (this.state.word39 ^ 0xFFFFFFFF);
    this.state.word117 ^= this.state.word98;
    // word19 (word31 & ~word1) has by now been read by word153, word131, word97 and word117; only
    // after those reads is it narrowed to word63 and XORed with word31 ^ word1.
    this.state.word19 &= this.state.word63;
    this.state.word98 = this.state.word31 ^ this.state.word1;
    this.state.word19 ^= this.state.word98;
    this.state.word68 ^= this.state.word19;
    this.state.word68 &= (this.state.word39 ^ 0xFFFFFFFF);
    // word79 still holds word31 & word1 here. word97 and word100 differ only in masking word63
    // with word98 or its complement, so word97 ^ word100 equals word63 at this point.
    this.state.word97 = (this.state.word63 & this.state.word98);
    this.state.word97 ^= this.state.word79;
    this.state.word100 = (this.state.word63 & (this.state.word98 ^ 0xFFFFFFFF));
    this.state.word100 ^= this.state.word79;
    this.state.word79 = (this.state.word61 & (this.state.word31 ^ 0xFFFFFFFF));
    // (word61 & ~word31) ^ word61 keeps the lanes where both are set, i.e. word61 & word31; with
    // word61 = 1100 and word31 = 1010, 0100 ^ 1100 = 1000.
    this.state.word79 ^= this.state.word61;
    this.state.word79 &= this.state.word39;
    this.state.word79 ^= this.state.word31;
    this.state.word79 &= (this.state.word7 ^ 0xFFFFFFFF);
    this.state.word79 ^= this.state.word31;
    this.state.word79 = (this.state.word15 & (this.state.word79 ^ 0xFFFFFFFF));
    this.state.word148 = (this.state.word1 & (this.state.word31 ^ 0xFFFFFFFF));
    // word63 & word148 is rebuilt from scratch several times below, because word145 and word100
    // are each changed before the next use and no longer hold it.
    this.state.word145 = (this.state.word63 & this.state.word148);
    this.state.word67 = (this.state.word55 & (this.state.word145 ^ 0xFFFFFFFF));
    this.state.word67 ^= this.state.word65;
    this.state.word67 |= this.state.word39;
    this.state.word67 ^= this.state.word112;
    this.state.word145 &= this.state.word55;
    this.state.word145 ^= this.state.word100;
    this.state.word100 = (this.state.word63 & this.state.word148);
    this.state.word100 ^= this.state.word98;
    this.state.word142 ^= this.state.word100;
    this.state.word142 |= this.state.word39;
    this.state.word100 = (this.state.word63 & this.state.word148);
    // (word63 & word148) ^ word148 equals word148 & ~word63: a lane is 1 only where word148 is 1
    // and word63 is 0.
    this.state.word100 ^= this.state.word148;
    this.state.word100 &= this.state.word55;
    this.state.word100 ^= this.state.word19;
    this.state.word131 ^= this.state.word100;
    this.state.word131 &= this.state.word47;
    this.state.word131 ^= this.state.word67;
    // word122 takes its new value here and is read at once by word162, word77 and word131; every
    // later mask with word122 depends on this update coming first.
    this.state.word122 ^= this.state.word131;
    this.state.word162 |= this.state.word122;
    this.state.word77 &= (this.state.word122 ^ 0xFFFFFFFF);
    this.state.word131 = this.state.word122 | this.state.word158;
    this.state.word67 = (this.state.word55 & this.state.word148);
    this.state.word67 ^= this.state.word154;
    this.state.word67 &= (this.state.word39 ^ 0xFFFFFFFF);
    this.state.word67 ^= this.state.word145;
    this.state.word67 = (this.state.word47 & (this.state.word67 ^ 0xFFFFFFFF));
    this.state.word67 ^= this.state.word117;
    // word10 is updated here, and the block that follows derives its masks from word10, word135,
    // word116 and word90.
    this.state.word10 ^= this.state.word67;
    this.state.word67 = (this.state.word10 & this.state.word135);
    // word117 and word145 receive the same value, word67 & ~word116; they differ only through the
    // terms each gets later (word75 and word152 respectively).
    this.state.word117 = (this.state.word67 & (this.state.word116 ^ 0xFFFFFFFF));
    this.state.word145 = (this.state.word67 & (this.state.word116 ^ 0xFFFFFFFF));
    this.state.word138 ^= this.state.word67;
    this.state.word67 = (this.state.word10 & (this.state.word135 ^ 0xFFFFFFFF));
    this.state.word154 = (this.state.word67 & (this.state.word116 ^ 0xFFFFFFFF));
    // (word67 & ~word116) ^ word67 reduces to word67 & word116.
    this.state.word154 ^= this.state.word67;
    this.state.word100 = this.state.word67 ^ this.state.word116;
    this.state.word19 = (this.state.word90 & (this.state.word100 ^ 0xFFFFFFFF));
    this.state.word98 = (this.state.word90 & this.state.word100);
    this.state.word98 ^= this.state.word138;
    this.state.word67 &= this.state.word90;
    this.state.word67 ^= this.state.word154;
    // word154's earlier value was consumed just above, so it is reused to hold word135 ^ word10
    // for the next few masks.
    this.state.word154 = this.state.word135 ^ this.state.word10;
    this.state.word138 = (this.state.word154 & (this.state.word90 ^ 0xFFFFFFFF));
    this.state.word152 ^= this.state.word154;
    this.state.word112 = (this.state.word90 & this.state.word152);
    this.state.word65 = (this.state.word90 & (this.state.word152 ^ 0xFFFFFFFF));
    this.state.word65 ^= this.state.word10;
    this.state.word75 = this.state.word135 | this.state.word10;
    // (word135 | word10) & ~word10 reduces to word135 & ~word10; the same value is rebuilt
    // directly into word152 a little further down, after word125 has been reused.
    this.state.word125 = (this.state.word75 & (this.state.word10 ^ 0xFFFFFFFF));
    this.state.word144 = this.state.word90 | this.state.word125;
    this.state.word144 ^= this.state.word100;
    this.state.word165 ^= this.state.word125;
    // word165 is read through word125 before it is itself masked by word90 one step later;
    // swapping these would change word125.
    this.state.word125 = (this.state.word165 & this.state.word90);
    this.state.word125 ^= this.state.word10;
    this.state.word165 &= this.state.word90;
    this.state.word117 ^= this.state.word75;
    this.state.word165 ^= this.state.word117;
    this.state.word87 ^= this.state.word75;
    this.state.word87 &= (this.state.word90 ^ 0xFFFFFFFF);
    this.state.word117 = (this.state.word10 & (this.state.word116 ^ 0xFFFFFFFF));
    this.state.word117 ^= this.state.word135;
    this.state.word117 &= (this.state.word90 ^ 0xFFFFFFFF);
    this.state.word117 ^= this.state.word152;
    this.state.word152 = (this.state.word135 & (this.state.word10 ^ 0xFFFFFFFF));
    this.state.word145 ^= this.state.word152;
    this.state.word19 ^= this.state.word145;
    this.state.word145 = (this.state.word152 & (this.state.word116 ^ 0xFFFFFFFF));
    this.state.word145 ^= this.state.word75;
    this.state.word112 ^= this.state.word145;
    this.state.word138 ^= this.state.word145;
    this.state.word152 &= (this.state.word116 ^ 0xFFFFFFFF);
    this.state.word152 ^= this.state.word10;
    this.state.word159 ^= this.state.word152;
    this.state.word152 = this.state.word10 ^ this.state.word116;
    this.state.word152 |= this.state.word90;
    this.state.word152 ^= this.state.word154;
    // word95 still holds word63 & ~word153 from the start of the round, since nothing in between
    // wrote it; here it picks up word148 and completes word68's accumulation.
    this.state.word95 ^= this.state.word148;
    this.state.word95 &= this.state.word55;
    this.state.word95 ^= this.state.word97;
    this.state.word68 ^= this.state.word95;
    this.state.word95 = this.state.word127 ^ this.state.word31;
    this.state.word95 &= (this.state.word39 ^ 0xFFFFFFFF);
    this.state.word95 ^= this.state.word127;
    this.state.word95 |= this.state.word7;
    this.state.word127 = (this.state.word61 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word66 ^= this.state.word127;
    this.state.word66 |= this.state.word7;
    this.state.word97 = (this.state.word127 & this.state.word39);
    this.state.word97 ^= this.state.word164;
    this.state.word97 |= this.state.word7;
    this.state.word97 ^= this.state.word127;
    this.state.word97 &= this.state.word15;
    // word97 is completed by XORing word140 and then word34, and from here on it masks most of the
    // next block; all of its temporary uses lie above this point.
    this.state.word97 ^= this.state.word140;
    this.state.word97 ^= this.state.word34;
    this.state.word165 &= (this.state.word97 ^ 0xFFFFFFFF);
    this.state.word165 ^= this.state.word138;
    // word138 starts as word97 & ~word42 and then takes word58; word140 must read it in between,
    // before that XOR.
    this.state.word138 = (this.state.word97 & (this.state.word42 ^ 0xFFFFFFFF));
    this.state.word140 = (this.state.word58 & this.state.word138);
    this.state.word138 ^= this.state.word58;
    this.state.word14 ^= this.state.word138;
    this.state.word159 |= this.state.word97;
    this.state.word138 = this.state.word42 | this.state.word97;
    this.state.word127 = (this.state.word58 & (this.state.word138 ^ 0xFFFFFFFF));
    this.state.word127 ^= this.state.word97;
    this.state.word127 &= this.state.word4;
    this.state.word164 = (this.state.word58 & this.state.word138);
    this.state.word148 = (this.state.word58 & (this.state.word138 ^ 0xFFFFFFFF));
    this.state.word154 = (this.state.word4 & (this.state.word148 ^ 0xFFFFFFFF));
    this.state.word154 ^= this.state.word129;
    // word129 was read into word154 one step earlier and is only now overwritten with word138 &
    // ~word97.
    this.state.word129 = (this.state.word138 & (this.state.word97 ^ 0xFFFFFFFF));
    this.state.word145 = this.state.word138 ^ this.state.word58;
    this.state.word75 = this.state.word4 | this.state.word145;
    this.state.word132 ^= this.state.word138;
    this.state.word127 ^= this.state.word132;
    this.state.word132 = (this.state.word97 & this.state.word42);
    this.state.word100 = this.state.word4 | this.state.word132;
    this.state.word101 = this.state.word132 ^ this.state.word58;
    this.state.word101 ^= this.state.word4;
    // word132 is word97 & word42, so word97 & ~word132 reduces to word97 & ~word42.
    this.state.word139 = (this.state.word97 & (this.state.word132 ^ 0xFFFFFFFF));
    this.state.word140 ^= this.state.word139;
    this.state.word73 ^= this.state.word139;
    this.state.word73 |= this.state.word4;
    this.state.word73 ^= this.state.word58;
    this.state.word151 ^= this.state.word139;
    this.state.word139 = (this.state.word4 & (this.state.word151 ^ 0xFFFFFFFF));
    this.state.word107 = this.state.word42 ^ this.state.word97;
    this.state.word164 ^= this.state.word107;
    this.state.word164 |= this.state.word4;
    this.state.word156 = (this.state.word58 & this.state.word107);
    this.state.word156 ^= this.state.word132;
    this.state.word156 &= (this.state.word4 ^ 0xFFFFFFFF);
    this.state.word156 ^= this.state.word151;
    // word58 & word107 is computed again because word151 was needed as an accumulator in between;
    // word107 itself is overwritten only after this read.
    this.state.word151 = (this.state.word58 & this.state.word107);
    this.state.word151 ^= this.state.word129;
    this.state.word151 = (this.state.word4 & (this.state.word151 ^ 0xFFFFFFFF));
    this.state.word107 = (this.state.word58 & (this.state.word107 ^ 0xFFFFFFFF));
    this.state.word107 ^= this.state.word138;
    this.state.word107 |= this.state.word4;
    this.state.word107 ^= this.state.word148;
    // word80 is XOR-accumulated with word97 and then passed into both word164 and word128; both
    // must see this same value, so neither may move above this step.
    this.state.word80 ^= this.state.word97;
    this.state.word164 ^= this.state.word80;
    this.state.word128 ^= this.state.word80;
    this.state.word125 |= this.state.word97;
    this.state.word125 ^= this.state.word67;
    this.state.word67 = (this.state.word4 & (this.state.word97 ^ 0xFFFFFFFF));
    this.state.word67 ^= this.state.word140;
    this.state.word19 &= (this.state.word97 ^ 0xFFFFFFFF);
    this.state.word19 ^= this.state.word98;
    this.state.word65 &= (this.state.word97 ^ 0xFFFFFFFF);
    this.state.word65 ^= this.state.word152;
    this.state.word152 = (this.state.word58 & (this.state.word97 ^ 0xFFFFFFFF));
    // The two operands word58 & ~word97 and word97 have no common set lane, so the XOR gives
    // word58 | word97.
    this.state.word152 ^= this.state.word97;
    this.state.word151 ^= this.state.word152;
    this.state.word152 |= this.state.word4;
    this.state.word112 &= (this.state.word97 ^ 0xFFFFFFFF);
    this.state.word112 ^= this.state.word117;
    this.state.word87 |= this.state.word97;
    this.state.word87 ^= this.state.word144;
    // word144's earlier value was consumed by word87 just above, so it is free to hold word76 &
    // ~word31 ^ word60.
    this.state.word144 = (this.state.word76 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word144 ^= this.state.word60;
    this.state.word60 = (this.state.word144 & this.state.word39);
    this.state.word72 ^= this.state.word144;
    this.state.word144 = (this.state.word109 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word144 ^= this.state.word161;
    this.state.word60 ^= this.state.word144;
    this.state.word60 |= this.state.word7;
    // word76 is masked in place with ~word31 here, after it was read for word144 above; the
    // reverse order would feed the masked value into word144.
    this.state.word76 &= (this.state.word31 ^ 0xFFFFFFFF);
    this.state.word76 ^= this.state.word109;
    this.state.word76 &= this.state.word39;
    this.state.word161 = this.state.word31 ^ this.state.word63;
    this.state.word163 ^= this.state.word161;
    this.state.word142 ^= this.state.word163;
    this.state.word88 ^= this.state.word161;
    this.state.word115 ^= this.state.word88;
    this.state.word115 = (this.state.word47 & (this.state.word115 ^ 0xFFFFFFFF));
    this.state.word115 ^= this.state.word68;
    // word12 takes the finished word115 chain; word115 is overwritten in the next step, so nothing
    // after this reads the old value.
    this.state.word12 ^= this.state.word115;
    this.state.word115 = this.state.word31 | this.state.word61;
    this.state.word115 ^= this.state.word93;
    this.state.word70 ^= this.state.word115;
    this.state.word76 ^= this.state.word115;
    this.state.word60 ^= this.state.word76;
    this.state.word76 = this.state.word31 | this.state.word61;
    this.state.word76 ^= this.state.word23;
    this.state.word76 &= (this.state.word39 ^ 0xFFFFFFFF);
    this.state.word76 |= this.state.word7;
    this.state.word76 ^= this.state.word70;
    this.state.word76 = (this.state.word15 & (this.state.word76 ^ 0xFFFFFFFF));
    this.state.word70 = this.state.word31 | this.state.word109;
    this.state.word70 &= this.state.word39;
    this.state.word70 ^= this.state.word144;
    this.state.word95 ^= this.state.word70;
    this.state.word79 ^= this.state.word95;
    // word30 absorbs the finished word79 chain, and word79 is reused at once for word46 ^ word30,
    // the first point where the word46 value from the top of the round is read again.
    this.state.word30 ^= this.state.word79;
    this.state.word79 = this.state.word46 ^ this.state.word30;
    this.state.word96 |= this.state.word30;
    this.state.word96 ^= this.state.word74;
    // The old word96 is split by word122: word74 keeps its lanes where word122 is 0, and word96
    // becomes word122 where the old word96 was 0. word74 must be written first because it reads
    // word96 before it is replaced.
    this.state.word74 = (this.state.word96 & (this.state.word122 ^ 0xFFFFFFFF));
    this.state.word96 = (this.state.word122 & (this.state.word96 ^ 0xFFFFFFFF));
    this.state.word114 &= (this.state.word30 ^ 0xFFFFFFFF);
    this.state.word114 ^= this.state.word111;
    this.state.word74 ^= this.state.word114;
    this.state.word35 ^= this.state.word74;
    this.state.word96 ^= this.state.word114;
    this.state.word150 ^= this.state.word96;
    this.state.word146 &= (this.state.word30 ^ 0xFFFFFFFF);
    this.state.word146 ^= this.state.word86;
    // Same split as the word96 pair: word86 reads word146 before word146 is replaced by word122 &
    // ~word146.
    this.state.word86 = (this.state.word146 & (this.state.word122 ^ 0xFFFFFFFF));
    this.state.word146 = (this.state.word122 & (this.state.word146 ^ 0xFFFFFFFF));
    this.state.word96 = (this.state.word46 & (this.state.word30 ^ 0xFFFFFFFF));
    this.state.word114 = (this.state.word96 & (this.state.word38 ^ 0xFFFFFFFF));
    this.state.word74 = (this.state.word96 & (this.state.word38 ^ 0xFFFFFFFF));
    // word95 = word30 & ~(word46 & word30) reduces to word30 & ~word46; the same value is rebuilt
    // into word146 a few steps later.
    this.state.word111 = this.state.word46 & this.state.word30;
    this.state.word95 = (this.state.word30 & (this.state.word111 ^ 0xFFFFFFFF));
    this.state.word70 = this.state.word38 | this.state.word95;
    // (word30 | word46) & ~word30 reduces to word46 & ~word30, which is also the value word96
    // holds at this point.
    this.state.word144 = this.state.word30 | this.state.word46;
    this.state.word144 &= (this.state.word30 ^ 0xFFFFFFFF);
    this.state.word108 |= this.state.word30;
    this.state.word108 ^= this.state.word121;
    this.state.word86 ^= this.state.word108;
    this.state.word63 ^= this.state.word86;
    this.state.word146 ^= this.state.word108;
    this.state.word53 ^= this.state.word146;
    this.state.word146 = (this.state.word30 & (this.state.word46 ^ 0xFFFFFFFF));
    this.state.word123 ^= this.state.word31;
    this.state.word69 ^= this.state.word123;
    this.state.word69 &= (this.state.word39 ^ 0xFFFFFFFF);
    this.state.word69 ^= this.state.word153;
    this.state.word69 &= this.state.word47;
    this.state.word69 ^= this.state.word142;
    this.state.word62 ^= this.state.word69;
    this.state.word69 = this.state.word32 | this.state.word62;
    // word142 and word153 receive the same value, word16 & ~word62, and then diverge as different
    // terms are XORed into each.
    this.state.word142 = (this.state.word16 & (this.state.word62 ^ 0xFFFFFFFF));
    this.state.word153 = (this.state.word16 & (this.state.word62 ^ 0xFFFFFFFF));
    this.state.word123 = (this.state.word16 & this.state.word62);
    this.state.word123 = (this.state.word32 & (this.state.word123 ^ 0xFFFFFFFF));
    this.state.word134 ^= this.state.word62;
    this.state.word108 = (this.state.word62 & (this.state.word24 ^ 0xFFFFFFFF));
    this.state.word86 = (this.state.word16 & this.state.word108);
    // word62 & ~(word62 & ~word24) reduces to word62 & word24, the same value word68 takes a few
    // steps later.
    this.state.word121 = (this.state.word62 & (this.state.word108 ^ 0xFFFFFFFF));
    this.state.word115 = (this.state.word32 & (this.state.word121 ^ 0xFFFFFFFF));
    this.state.word93 = (this.state.word16 & (this.state.word108 ^ 0xFFFFFFFF));
    this.state.word93 ^= this.state.word108;
    this.state.word68 = this.state.word62 & this.state.word24;
    this.state.word88 = this.state.word68 ^ this.state.word16;
    this.state.word69 ^= this.state.word88;
    this.state.word88 &= this.state.word32;
    this.state.word161 = (this.state.word16 & this.state.word62);
    this.state.word163 = (this.state.word16 & (this.state.word62 ^ 0xFFFFFFFF));
    this.state.word163 &= this.state.word32;
    this.state.word163 ^= this.state.word141;
    this.state.word163 = (this.state.word8 & (this.state.word163 ^ 0xFFFFFFFF));
    // word141 is read into word163 one step earlier and only then overwritten with word16 &
    // ~word62 ^ word108.
    this.state.word141 = (this.state.word16 & (this.state.word62 ^ 0xFFFFFFFF));
    this.state.word141 ^= this.state.word108;
    this.state.word108 = (this.state.word16 & this.state.word62);
    this.state.word108 ^= this.state.word68;
    this.state.word117 = (this.state.word108 & this.state.word32);
    this.state.word98 = (this.state.word108 & (this.state.word32 ^ 0xFFFFFFFF));
    this.state.word98 ^= this.state.word108;
    this.state.word98 &= this.state.word8;
    this.state.word98 |= this.state.word40;
    this.state.word108 = (this.state.word16 & this.state.word62);
    this.state.word140 = (this.state.word16 & (this.state.word62 ^ 0xFFFFFFFF));
    this.state.word140 ^= this.state.word68;
    this.state.word140 &= this.state.word32;
    this.state.word140 ^= this.state.word134;
    this.state.word140 &= this.state.word8;
    // word134 was consumed into word140 above, so it is reused for word24 ^ word62 across the
    // following masks.
    this.state.word134 = this.state.word24 ^ this.state.word62;
    this.state.word108 ^= this.state.word134;
    this.state.word108 &= (this.state.word32 ^ 0xFFFFFFFF);
    this.state.word108 ^= this.state.word141;
    this.state.word68 = (this.state.word16 & (this.state.word134 ^ 0xFFFFFFFF));
    this.state.word68 &= this.state.word32;
    this.state.word142 ^= this.state.word134;
    this.state.word117 ^= this.state.word142;
    this.state.word117 &= this.state.word8;
    this.state.word117 ^= this.state.word69;
    this.state.word88 ^= this.state.word134;
    this.state.word137 ^= this.state.word88;
    this.state.word88 = (this.state.word62 & (this.state.word111 ^ 0xFFFFFFFF));
    this.state.word134 = (this.state.word24 & (this.state.word62 ^ 0xFFFFFFFF));
    this.state.word69 = (this.state.word32 & (this.state.word134 ^ 0xFFFFFFFF));
    this.state.word69 ^= this.state.word141;
    this.state.word69 &= this.state.word8;
    this.state.word153 ^= this.state.word134;
    this.state.word141 = (this.state.word32 & (this.state.word153 ^ 0xFFFFFFFF));
    this.state.word141 ^= this.state.word121;
    this.state.word69 ^= this.state.word141;
    this.state.word69 &= (this.state.word40 ^ 0xFFFFFFFF);
    this.state.word69 ^= this.state.word117;
    // word51 takes the finished word69 chain; word69 is reassigned much later, so its value here
    // has exactly this one destination.
    this.state.word51 ^= this.state.word69;
    this.state.word153 = (this.state.word32 & (this.state.word153 ^ 0xFFFFFFFF));
    this.state.word153 ^= this.state.word93;
    this.state.word163 ^= this.state.word153;
    this.state.word153 = this.state.word134 | this.state.word62;
    this.state.word161 ^= this.state.word153;
    this.state.word123 ^= this.state.word161;
    this.state.word123 &= this.state.word8;
    this.state.word123 ^= this.state.word115;
    this.state.word123 |= this.state.word40;
    this.state.word123 ^= this.state.word137;
    this.state.word123 ^= this.state.word29;
    this.state.word86 ^= this.state.word153;
    this.state.word68 ^= this.state.word86;
    this.state.word140 ^= this.state.word68;
    this.state.word140 &= (this.state.word40 ^ 0xFFFFFFFF);
    this.state.word140 ^= this.state.word163;
    // word55 is updated only now, after every earlier mask in the round has read its old value;
    // from here on reads of word55 see the new value.
    this.state.word55 ^= this.state.word140;
    this.state.word140 = (this.state.word16 & this.state.word134);
    // (word16 & word134) ^ word134 reduces to word134 & ~word16.
    this.state.word140 ^= this.state.word134;
    this.state.word140 = (this.state.word8 & (this.state.word140 ^ 0xFFFFFFFF));
    this.state.word140 ^= this.state.word108;
    this.state.word98 ^= this.state.word140;
    this.state.word33 ^= this.state.word98;
    this.state.word109 &= (this.state.word31 ^ 0xFFFFFFFF);
    this.state.word109 ^= this.state.word61;
    this.state.word109 &= this.state.word39;
    this.state.word109 |= this.state.word7;
    this.state.word109 ^= this.state.word72;
    this.state.word76 ^= this.state.word109;
    this.state.word56 ^= this.state.word76;
    // word56 was updated one step earlier and is read here. word56 & ~word92 flips word92 in lanes
    // where word56 is 1 and clears it where word56 is 0.
    this.state.word49 &= (this.state.word56 ^ 0xFFFFFFFF);
    this.state.word92 = (this.state.word56 & (this.state.word92 ^ 0xFFFFFFFF));
    this.state.word76 = this.state.word31 | this.state.word61;
    this.state.word76 = (this.state.word39 & (this.state.word76 ^ 0xFFFFFFFF));
    this.state.word66 ^= this.state.word76;
    this.state.word66 &= this.state.word15;
    this.state.word66 ^= this.state.word60;
    this.state.word52 ^= this.state.word66;
    this.state.word143 ^= this.state.word52;
    this.state.word66 = this.state.word6 | this.state.word52;
    this.state.word60 = this.state.word28 | this.state.word66;
    this.state.word60 |= this.state.word122;
    this.state.word66 |= this.state.word28;
    this.state.word76 = (this.state.word52 & (this.state.word6 ^ 0xFFFFFFFF));
    this.state.word109 = (this.state.word76 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word72 = (this.state.word76 & (this.state.word122 ^ 0xFFFFFFFF));
    this.state.word98 = this.state.word76 ^ this.state.word28;
    this.state.word98 ^= this.state.word122;
    // word76 is word52 & ~word6, so word52 & ~word76 reduces to word52 & word6, the value later
    // stored in word163 as well.
    this.state.word140 = (this.state.word52 & (this.state.word76 ^ 0xFFFFFFFF));
    this.state.word108 = this.state.word122 | this.state.word140;
    this.state.word108 ^= this.state.word52;
    this.state.word134 = this.state.word140 ^ this.state.word28;
    this.state.word134 &= (this.state.word122 ^ 0xFFFFFFFF);
    this.state.word134 ^= this.state.word158;
    this.state.word66 ^= this.state.word140;
    this.state.word66 &= (this.state.word122 ^ 0xFFFFFFFF);
    this.state.word66 ^= this.state.word52;
    this.state.word140 = (this.state.word76 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word158 = this.state.word28 | this.state.word76;
    this.state.word77 ^= this.state.word158;
    this.state.word158 = (this.state.word52 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word163 = this.state.word52 & this.state.word6;
    this.state.word68 = this.state.word6 ^ this.state.word52;
    this.state.word86 = (this.state.word68 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word86 ^= this.state.word163;
    this.state.word162 ^= this.state.word86;
    this.state.word86 = (this.state.word68 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word86 ^= this.state.word76;
    this.state.word158 ^= this.state.word68;
    this.state.word158 |= this.state.word122;
    this.state.word76 = (this.state.word6 & (this.state.word52 ^ 0xFFFFFFFF));
    this.state.word163 = this.state.word28 | this.state.word76;
    this.state.word163 ^= this.state.word68;
    this.state.word158 ^= this.state.word163;
    this.state.word163 = this.state.word28 | this.state.word76;
    this.state.word163 ^= this.state.word6;
    this.state.word153 = this.state.word122 | this.state.word163;
    this.state.word72 ^= this.state.word163;
    // word76 is now word6 & ~word52, so word76 | word52 equals word6 | word52. The next steps mask
    // it with ~word28 three times, because word137 is overwritten between uses.
    this.state.word163 = this.state.word76 | this.state.word52;
    this.state.word137 = (this.state.word163 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word131 ^= this.state.word137;
    this.state.word60 ^= this.state.word137;
    this.state.word137 = (this.state.word163 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word137 ^= this.state.word52;
    this.state.word153 ^= this.state.word137;
    this.state.word137 = (this.state.word163 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word137 ^= this.state.word68;
    this.state.word137 |= this.state.word122;
    this.state.word140 ^= this.state.word163;
    this.state.word137 ^= this.state.word140;
    this.state.word140 = (this.state.word76 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word140 ^= this.state.word68;
    this.state.word140 |= this.state.word122;
    this.state.word140 ^= this.state.word143;
    this.state.word109 ^= this.state.word76;
    this.state.word109 ^= this.state.word122;
    // Starts a block driven by word13: word2 becomes word18 & ~word2, flipping word2 where word18
    // is 1 and clearing it elsewhere, and the same pattern then feeds word26 and word34.
    this.state.word2 = (this.state.word18 & (this.state.word2 ^ 0xFFFFFFFF));
    this.state.word26 = (this.state.word2 & (this.state.word26 ^ 0xFFFFFFFF));
    this.state.word26 = (this.state.word34 & (this.state.word26 ^ 0xFFFFFFFF));
    this.state.word81 ^= this.state.word26;
    this.state.word81 |= this.state.word64;
    this.state.word81 ^= this.state.word104;
    // word13 is updated before any mask below reads it; word102, word5, word113, word21, word147
    // and word99 are all combined with this new word13.
    this.state.word13 ^= this.state.word81;
    this.state.word81 = (this.state.word13 & (this.state.word102 ^ 0xFFFFFFFF));
    this.state.word81 &= (this.state.word37 ^ 0xFFFFFFFF);
    this.state.word104 = (this.state.word13 & this.state.word5);
    this.state.word104 ^= this.state.word21;
    this.state.word26 = this.state.word5 ^ this.state.word13;
    this.state.word34 = (this.state.word13 & (this.state.word113 ^ 0xFFFFFFFF));
    this.state.word34 ^= this.state.word113;
    this.state.word34 |= this.state.word37;
    this.state.word2 = (this.state.word13 & this.state.word5);
    this.state.word2 ^= this.state.word71;
    this.state.word71 = (this.state.word13 & (this.state.word147 ^ 0xFFFFFFFF));
    this.state.word71 ^= this.state.word113;
    this.state.word18 = this.state.word71 | this.state.word37;
    this.state.word18 ^= this.state.word26;
    this.state.word71 |= this.state.word37;
    this.state.word71 ^= this.state.word2;
    this.state.word71 |= this.state.word29;
    this.state.word2 = (this.state.word13 & (this.state.word21 ^ 0xFFFFFFFF));
    this.state.word2 ^= this.state.word99;
    this.state.word34 ^= this.state.word2;
    this.state.word105 &= this.state.word13;
    this.state.word105 |= this.state.word37;
    this.state.word2 = (this.state.word13 & (this.state.word5 ^ 0xFFFFFFFF));
    this.state.word2 ^= this.state.word147;
    this.state.word105 ^= this.state.word2;
    this.state.word71 ^= this.state.word105;
    this.state.word130 = (this.state.word13 & (this.state.word130 ^ 0xFFFFFFFF));
    this.state.word130 ^= this.state.word102;
    this.state.word81 ^= this.state.word130;
    this.state.word130 = (this.state.word13 & (this.state.word147 ^ 0xFFFFFFFF));
    this.state.word130 &= (this.state.word37 ^ 0xFFFFFFFF);
    this.state.word130 ^= this.state.word104;
    this.state.word130 &= (this.state.word29 ^ 0xFFFFFFFF);
    this.state.word130 ^= this.state.word18;
    this.state.word147 &= this.state.word13;
    this.state.word147 ^= this.state.word113;
    this.state.word78 ^= this.state.word147;
    this.state.word78 |= this.state.word29;
    this.state.word78 ^= this.state.word34;
    this.state.word34 = (this.state.word59 & (this.state.word78 ^ 0xFFFFFFFF));
    this.state.word34 ^= this.state.word71;
    // word64 takes the finished word34 chain, and word34 is reused at once for word32 & ~word64.
    this.state.word64 ^= this.state.word34;
    this.state.word34 = (this.state.word32 & (this.state.word64 ^ 0xFFFFFFFF));
    this.state.word113 = (this.state.word40 & (this.state.word34 ^ 0xFFFFFFFF));
    this.state.word18 = this.state.word34 ^ this.state.word40;
    this.state.word18 &= (this.state.word56 ^ 0xFFFFFFFF);
    this.state.word104 = (this.state.word40 & this.state.word34);
    this.state.word104 &= (this.state.word56 ^ 0xFFFFFFFF);
    this.state.word104 ^= this.state.word34;
    this.state.word102 = (this.state.word32 & (this.state.word34 ^ 0xFFFFFFFF));
    this.state.word105 = (this.state.word40 & (this.state.word102 ^ 0xFFFFFFFF));
    this.state.word105 ^= this.state.word102;
    this.state.word102 = (this.state.word40 & (this.state.word102 ^ 0xFFFFFFFF));
    this.state.word102 |= this.state.word56;
    this.state.word2 = (this.state.word40 & (this.state.word34 ^ 0xFFFFFFFF));
    this.state.word99 = this.state.word64 ^ this.state.word32;
    this.state.word26 = (this.state.word40 & this.state.word99);
    this.state.word26 ^= this.state.word34;
    this.state.word143 = (this.state.word40 & this.state.word99);
    this.state.word68 = this.state.word99 ^ this.state.word40;
    this.state.word68 &= (this.state.word56 ^ 0xFFFFFFFF);
    this.state.word113 ^= this.state.word99;
    this.state.word102 ^= this.state.word113;
    this.state.word99 = (this.state.word40 & (this.state.word99 ^ 0xFFFFFFFF));
    this.state.word99 ^= this.state.word34;
    this.state.word49 ^= this.state.word99;
    this.state.word49 = (this.state.word48 & (this.state.word49 ^ 0xFFFFFFFF));
    this.state.word99 = (this.state.word64 & this.state.word32);
    this.state.word99 &= this.state.word40;
    this.state.word99 ^= this.state.word32;
    this.state.word99 |= this.state.word56;
    // word34 is reused again for word40 & ~word64; its previous value was already folded into
    // word26, word104, word113, word2 and word99.
    this.state.word34 = (this.state.word40 & (this.state.word64 ^ 0xFFFFFFFF));
    this.state.word99 ^= this.state.word34;
    this.state.word125 = (this.state.word64 & (this.state.word125 ^ 0xFFFFFFFF));
    this.state.word125 ^= this.state.word65;
    this.state.word13 ^= this.state.word125;
    this.state.word165 &= (this.state.word64 ^ 0xFFFFFFFF);
    this.state.word165 ^= this.state.word87;
    // word31 is updated only here, late in the round: every read above saw its old value, and
    // word61, word23 and word15 are combined with this new one below.
    this.state.word31 ^= this.state.word165;
    this.state.word165 = this.state.word64 | this.state.word32;
    this.state.word119 ^= this.state.word165;
    this.state.word125 = (this.state.word56 & (this.state.word119 ^ 0xFFFFFFFF));
    this.state.word125 ^= this.state.word105;
    this.state.word125 = (this.state.word48 & (this.state.word125 ^ 0xFFFFFFFF));
    this.state.word119 |= this.state.word56;
    this.state.word65 = (this.state.word56 & (this.state.word165 ^ 0xFFFFFFFF));
    this.state.word65 ^= this.state.word113;
    this.state.word65 &= this.state.word48;
    this.state.word113 = (this.state.word40 & this.state.word64);
    this.state.word112 = (this.state.word64 & (this.state.word112 ^ 0xFFFFFFFF));
    this.state.word112 ^= this.state.word87;
    this.state.word27 ^= this.state.word112;
    this.state.word112 = (this.state.word51 & this.state.word27);
    this.state.word87 = this.state.word35 ^ this.state.word27;
    this.state.word34 = (this.state.word35 & this.state.word27);
    this.state.word163 = (this.state.word35 & (this.state.word27 ^ 0xFFFFFFFF));
    this.state.word115 = this.state.word27 | this.state.word163;
    this.state.word161 = (this.state.word27 & (this.state.word35 ^ 0xFFFFFFFF));
    this.state.word93 = this.state.word27 | this.state.word35;
    this.state.word69 = (this.state.word40 & (this.state.word64 ^ 0xFFFFFFFF));
    // The two operands word40 & ~word64 and word64 never overlap, so the XOR gives word40 |
    // word64.
    this.state.word69 ^= this.state.word64;
    this.state.word117 = (this.state.word69 & (this.state.word56 ^ 0xFFFFFFFF));
    this.state.word159 &= this.state.word64;
    this.state.word159 ^= this.state.word19;
    this.state.word41 ^= this.state.word159;
    this.state.word124 ^= this.state.word64;
    this.state.word92 ^= this.state.word124;
    this.state.word68 ^= this.state.word124;
    this.state.word68 &= this.state.word48;
    this.state.word68 ^= this.state.word92;
    this.state.word92 = (this.state.word64 & (this.state.word32 ^ 0xFFFFFFFF));
    this.state.word143 ^= this.state.word92;
    this.state.word18 ^= this.state.word143;
    this.state.word49 ^= this.state.word18;
    this.state.word126 ^= this.state.word92;
    this.state.word126 &= (this.state.word56 ^ 0xFFFFFFFF);
    this.state.word126 ^= this.state.word26;
    this.state.word126 &= this.state.word48;
    this.state.word126 ^= this.state.word104;
    this.state.word126 |= this.state.word90;
    this.state.word113 ^= this.state.word92;
    this.state.word113 = (this.state.word48 & (this.state.word113 ^ 0xFFFFFFFF));
    this.state.word113 ^= this.state.word102;
    this.state.word126 ^= this.state.word113;
    // word9 takes the finished word126 chain; word126 is reused in the next step.
    this.state.word9 ^= this.state.word126;
    this.state.word126 = (this.state.word40 & this.state.word92);
    this.state.word126 ^= this.state.word92;
    this.state.word126 &= (this.state.word56 ^ 0xFFFFFFFF);
    this.state.word126 ^= this.state.word165;
    this.state.word125 ^= this.state.word126;
    this.state.word125 &= (this.state.word90 ^ 0xFFFFFFFF);
    this.state.word125 ^= this.state.word49;
    // word125 is finished with word59 here, before word59 is itself replaced near the end of the
    // round, so it picks up the old word59.
    this.state.word125 ^= this.state.word59;
    this.state.word2 ^= this.state.word92;
    this.state.word117 ^= this.state.word2;
    this.state.word65 ^= this.state.word117;
    this.state.word92 |= this.state.word32;
    this.state.word117 = this.state.word92 ^ this.state.word40;
    this.state.word117 &= (this.state.word56 ^ 0xFFFFFFFF);
    this.state.word117 ^= this.state.word69;
    this.state.word117 = (this.state.word48 & (this.state.word117 ^ 0xFFFFFFFF));
    this.state.word117 ^= this.state.word99;
    this.state.word117 |= this.state.word90;
    this.state.word117 ^= this.state.word68;
    // word61 takes the finished word117 chain; the masks built right after it (word117, word68,
    // word69, word49) all read the new word61.
    this.state.word61 ^= this.state.word117;
    this.state.word117 = this.state.word31 | this.state.word61;
    // (word31 | word61) ^ word61 reduces to word31 & ~word61; word68, word69 and word49 all get
    // the mirror value word61 & ~word31.
    this.state.word117 ^= this.state.word61;
    this.state.word68 = (this.state.word61 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word99 = (this.state.word61 & (this.state.word123 ^ 0xFFFFFFFF));
    this.state.word69 = (this.state.word61 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word2 = this.state.word31 | this.state.word61;
    this.state.word49 = (this.state.word61 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word92 &= this.state.word40;
    this.state.word92 ^= this.state.word165;
    this.state.word119 ^= this.state.word92;
    this.state.word119 &= this.state.word48;
    this.state.word92 |= this.state.word56;
    this.state.word92 ^= this.state.word105;
    this.state.word119 ^= this.state.word92;
    this.state.word119 &= (this.state.word90 ^ 0xFFFFFFFF);
    this.state.word119 ^= this.state.word65;
    // word11 takes the finished word119 chain; word119 is reused below for masks built from
    // word54.
    this.state.word11 ^= this.state.word119;
    this.state.word78 &= (this.state.word59 ^ 0xFFFFFFFF);
    this.state.word78 ^= this.state.word71;
    this.state.word54 ^= this.state.word78;
    this.state.word78 = this.state.word30 ^ this.state.word54;
    this.state.word78 &= (this.state.word38 ^ 0xFFFFFFFF);
    this.state.word71 = (this.state.word54 & this.state.word111);
    this.state.word71 &= (this.state.word38 ^ 0xFFFFFFFF);
    this.state.word119 = (this.state.word54 & this.state.word146);
    this.state.word119 ^= this.state.word79;
    this.state.word119 &= (this.state.word38 ^ 0xFFFFFFFF);
    this.state.word65 = (this.state.word54 & this.state.word79);
    this.state.word65 ^= this.state.word79;
    this.state.word92 = (this.state.word54 & (this.state.word30 ^ 0xFFFFFFFF));
    this.state.word92 &= this.state.word38;
    this.state.word105 = (this.state.word54 & (this.state.word46 ^ 0xFFFFFFFF));
    this.state.word114 ^= this.state.word105;
    this.state.word114 &= this.state.word62;
    this.state.word105 = (this.state.word54 & (this.state.word46 ^ 0xFFFFFFFF));
    this.state.word105 ^= this.state.word95;
    this.state.word119 ^= this.state.word105;
    this.state.word114 ^= this.state.word119;
    this.state.word114 |= this.state.word8;
    this.state.word119 = this.state.word96 ^ this.state.word54;
    this.state.word119 ^= this.state.word38;
    this.state.word105 = (this.state.word54 & (this.state.word30 ^ 0xFFFFFFFF));
    // (word54 & ~word30) ^ word30 gives word54 | word30, since the operands share no set lane.
    this.state.word105 ^= this.state.word30;
    this.state.word165 = (this.state.word105 & (this.state.word38 ^ 0xFFFFFFFF));
    this.state.word165 ^= this.state.word79;
    this.state.word105 |= this.state.word38;
    this.state.word105 ^= this.state.word54;
    this.state.word105 &= this.state.word62;
    this.state.word105 ^= this.state.word165;
    this.state.word114 ^= this.state.word105;
    this.state.word3 ^= this.state.word114;
    this.state.word114 = (this.state.word3 & (this.state.word150 ^ 0xFFFFFFFF));
    this.state.word105 = (this.state.word3 & (this.state.word150 ^ 0xFFFFFFFF));
    this.state.word165 = (this.state.word163 & this.state.word3);
    this.state.word165 |= this.state.word11;
    this.state.word126 = (this.state.word3 & (this.state.word150 ^ 0xFFFFFFFF));
    // (word3 & ~word150) ^ word3 reduces to word3 & word150.
    this.state.word126 ^= this.state.word3;
    this.state.word113 = (this.state.word87 & (this.state.word3 ^ 0xFFFFFFFF));
    this.state.word102 = (this.state.word3 & (this.state.word161 ^ 0xFFFFFFFF));
    this.state.word102 &= (this.state.word11 ^ 0xFFFFFFFF);
    this.state.word104 = (this.state.word54 & (this.state.word30 ^ 0xFFFFFFFF));
    this.state.word104 ^= this.state.word111;
    this.state.word74 ^= this.state.word104;
    this.state.word74 &= this.state.word62;
    this.state.word104 = (this.state.word54 & this.state.word111);
    this.state.word104 ^= this.state.word79;
    this.state.word26 = (this.state.word54 & this.state.word46);
    this.state.word92 ^= this.state.word26;
    this.state.word92 &= this.state.word62;
    this.state.word92 ^= this.state.word71;
    this.state.word92 |= this.state.word8;
    this.state.word26 |= this.state.word38;
    this.state.word26 ^= this.state.word65;
    this.state.word74 ^= this.state.word26;
    this.state.word96 &= this.state.word54;
    this.state.word96 ^= this.state.word30;
    this.state.word70 ^= this.state.word96;
    this.state.word70 = (this.state.word62 & (this.state.word70 ^ 0xFFFFFFFF));
    this.state.word146 ^= this.state.word54;
    this.state.word96 = (this.state.word54 & (this.state.word111 ^ 0xFFFFFFFF));
    this.state.word96 ^= this.state.word144;
    this.state.word96 = (this.state.word38 & (this.state.word96 ^ 0xFFFFFFFF));
    this.state.word96 ^= this.state.word104;
    this.state.word88 ^= this.state.word96;
    this.state.word92 ^= this.state.word88;
    // word5 takes the finished word92 chain, and word92 is reused at once for word13 & word5; the
    // masks that follow derive from word5, word27 and word51.
    this.state.word5 ^= this.state.word92;
    this.state.word92 = (this.state.word13 & this.state.word5);
    this.state.word88 = (this.state.word5 & this.state.word27);
    this.state.word96 = (this.state.word51 & this.state.word88);
    this.state.word112 ^= this.state.word88;
    this.state.word144 = (this.state.word5 & (this.state.word27 ^ 0xFFFFFFFF));
    // word5 & ~(word5 & ~word27) reduces to word5 & word27, the same value word88 holds.
    this.state.word26 = (this.state.word5 & (this.state.word144 ^ 0xFFFFFFFF));
    this.state.word65 = (this.state.word51 & (this.state.word26 ^ 0xFFFFFFFF));
    this.state.word71 = (this.state.word51 & (this.state.word144 ^ 0xFFFFFFFF));
    // word18, word143, word124 and word159 all start from word51 & word144, and word144 is
    // overwritten only after all four have read it.
    this.state.word18 = (this.state.word51 & this.state.word144);
    this.state.word143 = (this.state.word51 & this.state.word144);
    this.state.word124 = (this.state.word51 & this.state.word144);
    this.state.word124 ^= this.state.word27;
    this.state.word96 ^= this.state.word144;
    this.state.word159 = (this.state.word51 & this.state.word144);
    this.state.word144 = (this.state.word51 & (this.state.word144 ^ 0xFFFFFFFF));
    this.state.word144 ^= this.state.word27;
    this.state.word19 = (this.state.word51 & (this.state.word5 ^ 0xFFFFFFFF));
    // (word51 & ~word5) ^ word5 equals word51 | word5, since the two operands are disjoint.
    this.state.word19 ^= this.state.word5;
    this.state.word141 = this.state.word27 ^ this.state.word5;
    this.state.word71 ^= this.state.word141;
    this.state.word121 = (this.state.word51 & (this.state.word141 ^ 0xFFFFFFFF));
    this.state.word121 ^= this.state.word88;
    this.state.word88 = (this.state.word51 & this.state.word141);
    this.state.word88 ^= this.state.word26;
    this.state.word26 = this.state.word27 | this.state.word5;
    this.state.word159 ^= this.state.word26;
    this.state.word65 ^= this.state.word26;
    this.state.word142 = (this.state.word51 & (this.state.word5 ^ 0xFFFFFFFF));
    this.state.word142 ^= this.state.word141;
    this.state.word80 = (this.state.word51 & (this.state.word5 ^ 0xFFFFFFFF));
    this.state.word80 ^= this.state.word26;
    this.state.word26 = (this.state.word27 & (this.state.word5 ^ 0xFFFFFFFF));
    this.state.word148 = (this.state.word51 & this.state.word26);
    this.state.word143 ^= this.state.word26;
    // word26 is word27 & ~word5 here, so word26 | word5 equals word27 | word5.
    this.state.word138 = this.state.word26 | this.state.word5;
    this.state.word129 = (this.state.word51 & this.state.word138);
    this.state.word129 ^= this.state.word141;
    this.state.word132 = (this.state.word51 & this.state.word138);
    this.state.word132 ^= this.state.word27;
    this.state.word155 = (this.state.word54 & (this.state.word95 ^ 0xFFFFFFFF));
    this.state.word155 ^= this.state.word79;
    this.state.word155 |= this.state.word38;
    this.state.word155 ^= this.state.word104;
    this.state.word70 ^= this.state.word155;
    this.state.word70 &= (this.state.word8 ^ 0xFFFFFFFF);
    this.state.word70 ^= this.state.word74;
    this.state.word17 ^= this.state.word70;
    this.state.word70 = (this.state.word17 & (this.state.word33 ^ 0xFFFFFFFF));
    // (word17 & ~word33) ^ word33 gives word17 | word33; word74, word155 and word104 then hold the
    // and-not, XOR and AND of the same pair.
    this.state.word70 ^= this.state.word33;
    this.state.word74 = (this.state.word17 & (this.state.word33 ^ 0xFFFFFFFF));
    this.state.word155 = this.state.word33 ^ this.state.word17;
    this.state.word104 = (this.state.word17 & this.state.word33);
    this.state.word95 = (this.state.word54 & (this.state.word95 ^ 0xFFFFFFFF));
    this.state.word95 ^= this.state.word111;
    this.state.word78 ^= this.state.word95;
    this.state.word95 = (this.state.word62 & (this.state.word78 ^ 0xFFFFFFFF));
    this.state.word95 ^= this.state.word119;
    this.state.word78 &= this.state.word62;
    this.state.word119 = this.state.word46 ^ this.state.word54;
    this.state.word119 &= (this.state.word38 ^ 0xFFFFFFFF);
    this.state.word119 ^= this.state.word146;
    this.state.word78 ^= this.state.word119;
    this.state.word78 &= (this.state.word8 ^ 0xFFFFFFFF);
    this.state.word78 ^= this.state.word95;
    this.state.word23 ^= this.state.word78;
    this.state.word78 = this.state.word61 | this.state.word23;
    this.state.word49 ^= this.state.word78;
    // (word61 | word23) & ~word61 reduces to word23 & ~word61, the same value word78 is given a
    // little later.
    this.state.word95 = (this.state.word78 & (this.state.word61 ^ 0xFFFFFFFF));
    this.state.word95 |= this.state.word31;
    this.state.word119 = (this.state.word23 & this.state.word61);
    this.state.word146 = this.state.word31 | this.state.word119;
    this.state.word146 ^= this.state.word78;
    this.state.word111 = this.state.word31 | this.state.word119;
    // word61 & ~(word23 & word61) reduces to word61 & ~word23.
    this.state.word79 = (this.state.word61 & (this.state.word119 ^ 0xFFFFFFFF));
    this.state.word133 = this.state.word79 ^ this.state.word31;
    this.state.word69 ^= this.state.word23;
    this.state.word83 = this.state.word23 ^ this.state.word61;
    this.state.word82 = this.state.word31 | this.state.word83;
    this.state.word82 ^= this.state.word119;
    this.state.word103 = (this.state.word83 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word103 ^= this.state.word78;
    this.state.word78 = (this.state.word23 & (this.state.word61 ^ 0xFFFFFFFF));
    this.state.word111 ^= this.state.word78;
    // word57, word120 and word78 all start from word78 & ~word31; word78 is masked in place last,
    // after the other two have read it.
    this.state.word57 = (this.state.word78 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word57 ^= this.state.word61;
    this.state.word120 = (this.state.word78 & (this.state.word31 ^ 0xFFFFFFFF));
    this.state.word78 &= (this.state.word31 ^ 0xFFFFFFFF);
    this.state.word78 ^= this.state.word83;
    this.state.word89 ^= this.state.word147;
    this.state.word89 |= this.state.word29;
    this.state.word89 ^= this.state.word81;
    this.state.word81 = (this.state.word59 & (this.state.word89 ^ 0xFFFFFFFF));
    this.state.word81 ^= this.state.word130;
    // word50 takes the finished word81 chain, and the next group ORs word50 into several
    // accumulators (word139, word73, word151, word75, word156, word14, word152).
    this.state.word50 ^= this.state.word81;
    this.state.word139 |= this.state.word50;
    this.state.word139 ^= this.state.word100;
    this.state.word139 |= this.state.word135;
    this.state.word73 |= this.state.word50;
    this.state.word73 ^= this.state.word128;
    this.state.word151 |= this.state.word50;
    this.state.word151 ^= this.state.word67;
    this.state.word151 &= (this.state.word135 ^ 0xFFFFFFFF);
    this.state.word145 &= (this.state.word50 ^ 0xFFFFFFFF);
    this.state.word145 ^= this.state.word101;
    this.state.word75 |= this.state.word50;
    this.state.word75 ^= this.state.word107;
    this.state.word75 |= this.state.word135;
    this.state.word75 ^= this.state.word145;
    // word15 takes the finished word75 chain, and word75 is reused at once for word15 | word31.
    this.state.word15 ^= this.state.word75;
    this.state.word75 = this.state.word15 | this.state.word31;
    this.state.word145 = (this.state.word2 & (this.state.word15 ^ 0xFFFFFFFF));
    this.state.word156 |= this.state.word50;
    this.state.word156 ^= this.state.word164;
    this.state.word139 ^= this.state.word156;
    // word1, read from the top of the round, is updated only here; the masks that follow use the
    // new word1.
    this.state.word1 ^= this.state.word139;
    this.state.word139 = (this.state.word33 & (this.state.word1 ^ 0xFFFFFFFF));
    this.state.word139 = (this.state.word9 & (this.state.word139 ^ 0xFFFFFFFF));
    // word156, word164, word67, word128 and word100 all start from word55 & ~word1, and word107
    // and word101 start from word55 & word1.
    this.state.word156 = (this.state.word55 & (this.state.word1 ^ 0xFFFFFFFF));
    this.state.word164 = (this.state.word55 & (this.state.word1 ^ 0xFFFFFFFF));
    this.state.word107 = (this.state.word55 & this.state.word1);
    this.state.word101 = (this.state.word55 & this.state.word1);
    this.state.word101 = (this.state.word31 & (this.state.word101 ^ 0xFFFFFFFF));
    this.state.word67 = (this.state.word55 & (this.state.word1 ^ 0xFFFFFFFF));
    this.state.word74 &= this.state.word1;
    this.state.word155 &= (this.state.word1 ^ 0xFFFFFFFF);
    this.state.word128 = (this.state.word55 & (this.state.word1 ^ 0xFFFFFFFF));
    this.state.word128 &= this.state.word31;
    this.state.word100 = (this.state.word55 & (this.state.word1 ^ 0xFFFFFFFF));
    this.state.word14 &= (this.state.word50 ^ 0xFFFFFFFF);
    this.state.word14 ^= this.state.word154;
    this.state.word14 |= this.state.word135;
    this.state.word14 ^= this.state.word73;
    this.state.word37 ^= this.state.word14;
    this.state.word152 &= (this.state.word50 ^ 0xFFFFFFFF);
    this.state.word152 ^= this.state.word127;
    this.state.word151 ^= this.state.word152;
    // word106 takes the finished word151 chain; almost every mask in the next block pairs word106
    // with word35, word161, word93, word87 or word27.
    this.state.word106 ^= this.state.word151;
    this.state.word151 = (this.state.word106 & this.state.word161);
    this.state.word151 &= (this.state.word3 ^ 0xFFFFFFFF);
    this.state.word152 = this.state.word161 ^ this.state.word106;
    this.state.word152 |= this.state.word3;
    this.state.word127 = (this.state.word106 & this.state.word35);
    this.state.word127 ^= this.state.word34;
    this.state.word34 = (this.state.word127 & (this.state.word3 ^ 0xFFFFFFFF));
    this.state.word14 = (this.state.word106 & this.state.word115);
    this.state.word14 |= this.state.word3;
    this.state.word73 = (this.state.word106 & (this.state.word93 ^ 0xFFFFFFFF));
    this.state.word73 ^= this.state.word87;
    this.state.word113 ^= this.state.word73;
    this.state.word113 &= (this.state.word11 ^ 0xFFFFFFFF);
    this.state.word113 ^= this.state.word151;
    this.state.word151 = (this.state.word106 & (this.state.word35 ^ 0xFFFFFFFF));
    this.state.word151 ^= this.state.word87;
    this.state.word14 ^= this.state.word151;
    this.state.word151 = (this.state.word106 & this.state.word35);
    // (word106 & word35) ^ word35 reduces to word35 & ~word106.
    this.state.word151 ^= this.state.word35;
    this.state.word151 |= this.state.word3;
    this.state.word163 &= this.state.word106;
    this.state.word152 ^= this.state.word163;
    this.state.word152 |= this.state.word11;
    this.state.word163 = (this.state.word106 & this.state.word35);
    this.state.word163 ^= this.state.word161;
    this.state.word163 &= (this.state.word3 ^ 0xFFFFFFFF);
    this.state.word163 ^= this.state.word127;
    this.state.word163 &= (this.state.word11 ^ 0xFFFFFFFF);
    this.state.word163 ^= this.state.word14;
    this.state.word14 = this.state.word3 | this.state.word106;
    this.state.word14 &= this.state.word11;
    this.state.word127 = (this.state.word106 & (this.state.word87 ^ 0xFFFFFFFF));
    this.state.word127 ^= this.state.word35;
    this.state.word154 = this.state.word3 | this.state.word127;
    this.state.word81 = (this.state.word106 & (this.state.word35 ^ 0xFFFFFFFF));
    this.state.word81 |= this.state.word3;
    this.state.word81 ^= this.state.word127;
    this.state.word93 = (this.state.word106 & (this.state.word93 ^ 0xFFFFFFFF));
    this.state.word93 ^= this.state.word161;
    this.state.word127 = (this.state.word106 & this.state.word161);
    this.state.word127 ^= this.state.word27;
    this.state.word127 |= this.state.word3;
    this.state.word127 ^= this.state.word73;
    this.state.word102 ^= this.state.word127;
    this.state.word127 = (this.state.word106 & (this.state.word27 ^ 0xFFFFFFFF));
    this.state.word127 ^= this.state.word87;
    this.state.word151 ^= this.state.word127;
    this.state.word14 ^= this.state.word151;
    this.state.word151 |= this.state.word11;
    this.state.word151 ^= this.state.word81;
    this.state.word34 ^= this.state.word127;
    this.state.word34 |= this.state.word11;
    this.state.word34 ^= this.state.word93;
    this.state.word93 = (this.state.word106 & (this.state.word161 ^ 0xFFFFFFFF));
    this.state.word93 ^= this.state.word35;
    this.state.word93 &= (this.state.word3 ^ 0xFFFFFFFF);
    this.state.word152 ^= this.state.word93;
    this.state.word115 &= this.state.word106;
    this.state.word115 ^= this.state.word161;
    this.state.word154 ^= this.state.word115;
    this.state.word165 ^= this.state.word154;
    this.state.word59 = (this.state.word89 & (this.state.word59 ^ 0xFFFFFFFF));
    this.state.word59 ^= this.state.word130;
    // word36 takes the finished word59 chain; word59 itself was rebuilt from word89 just above.
    this.state.word36 ^= this.state.word59;
    this.state.word162 |= this.state.word36;
    this.state.word162 ^= this.state.word134;
    this.state.word162 &= this.state.word44;
    this.state.word66 &= (this.state.word36 ^ 0xFFFFFFFF);
    this.state.word66 ^= this.state.word109;
    this.state.word76 |= this.state.word36;
    this.state.word76 ^= this.state.word98;
    this.state.word98 = (this.state.word20 & (this.state.word36 ^ 0xFFFFFFFF));
    // word98 is word20 & ~word36, so word20 & ~word98 reduces to word20 & word36.
    this.state.word109 = (this.state.word20 & (this.state.word98 ^ 0xFFFFFFFF));
    this.state.word134 = this.state.word4 | this.state.word109;
    this.state.word59 = this.state.word28 | this.state.word109;
    this.state.word109 |= this.state.word28;
    this.state.word109 &= this.state.word58;
    this.state.word130 = (this.state.word98 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word130 ^= this.state.word98;
    this.state.word130 &= this.state.word58;
    this.state.word158 &= (this.state.word36 ^ 0xFFFFFFFF);
    this.state.word158 ^= this.state.word153;
    this.state.word162 ^= this.state.word158;
    // word7 takes the finished word162 chain, and word162 is reused at once for (word7 | word123)
    // ^ word123, which equals word7 & ~word123.
    this.state.word7 ^= this.state.word162;
    this.state.word162 = this.state.word7 | this.state.word123;
    this.state.word162 ^= this.state.word123;
    this.state.word158 = (this.state.word162 & this.state.word61);
    this.state.word162 &= this.state.word61;
    this.state.word153 = (this.state.word61 & (this.state.word7 ^ 0xFFFFFFFF));
    this.state.word153 = (this.state.word53 & (this.state.word153 ^ 0xFFFFFFFF));
    this.state.word89 = this.state.word7 | this.state.word123;
    this.state.word154 = (this.state.word89 & (this.state.word61 ^ 0xFFFFFFFF));
    this.state.word89 |= this.state.word61;
    this.state.word115 = this.state.word36 ^ this.state.word28;
    this.state.word115 &= this.state.word58;
    this.state.word161 = (this.state.word36 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word161 ^= this.state.word20;
    this.state.word161 = (this.state.word58 & (this.state.word161 ^ 0xFFFFFFFF));
    this.state.word161 ^= this.state.word20;
    this.state.word161 |= this.state.word4;
    this.state.word161 ^= this.state.word130;
    this.state.word161 &= (this.state.word12 ^ 0xFFFFFFFF);
    this.state.word131 |= this.state.word36;
    this.state.word131 ^= this.state.word60;
    this.state.word131 = (this.state.word44 & (this.state.word131 ^ 0xFFFFFFFF));
    this.state.word131 ^= this.state.word66;
    // word136 takes the finished word131 chain and is then read as a mask by word152, word102,
    // word113, word34 and word126.
    this.state.word136 ^= this.state.word131;
    this.state.word152 &= (this.state.word136 ^ 0xFFFFFFFF);
    this.state.word152 ^= this.state.word14;
    this.state.word40 ^= this.state.word152;
    this.state.word102 &= (this.state.word136 ^ 0xFFFFFFFF);
    this.state.word102 ^= this.state.word165;
    this.state.word46 ^= this.state.word102;
    this.state.word102 = (this.state.word3 & (this.state.word136 ^ 0xFFFFFFFF));
    this.state.word113 |= this.state.word136;
    this.state.word113 ^= this.state.word163;
    this.state.word135 ^= this.state.word113;
    this.state.word34 |= this.state.word136;
    this.state.word34 ^= this.state.word151;
    // word34 ends with word44 XORed in; word44 got its value near the top of the round and is
    // otherwise only read as a mask.
    this.state.word34 ^= this.state.word44;
    this.state.word126 &= (this.state.word136 ^ 0xFFFFFFFF);
    this.state.word77 |= this.state.word36;
    this.state.word77 ^= this.state.word108;
    this.state.word77 &= this.state.word44;
    this.state.word108 = this.state.word36 ^ this.state.word20;
    this.state.word160 ^= this.state.word108;
    // word151 must read word160 before word160 is ORed with word58 in the next step.
    this.state.word151 = this.state.word160 ^ this.state.word58;
    this.state.word160 |= this.state.word58;
    this.state.word113 = (this.state.word36 & (this.state.word20 ^ 0xFFFFFFFF));
    this.state.word163 = this.state.word113 ^ this.state.word28;
    this.state.word163 ^= this.state.word58;
    this.state.word94 ^= this.state.word113;
    this.state.word109 ^= this.state.word94;
    this.state.word109 &= (this.state.word4 ^ 0xFFFFFFFF);
    this.state.word165 = (this.state.word113 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word152 = (this.state.word113 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word152 ^= this.state.word98;
    this.state.word59 ^= this.state.word113;
    this.state.word14 = (this.state.word58 & (this.state.word59 ^ 0xFFFFFFFF));
    this.state.word14 ^= this.state.word152;
    this.state.word109 ^= this.state.word14;
    this.state.word59 &= this.state.word58;
    this.state.word14 = (this.state.word36 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word14 ^= this.state.word98;
    this.state.word115 ^= this.state.word14;
    this.state.word115 &= (this.state.word4 ^ 0xFFFFFFFF);
    this.state.word14 = (this.state.word36 & (this.state.word28 ^ 0xFFFFFFFF));
    this.state.word14 = (this.state.word58 & (this.state.word14 ^ 0xFFFFFFFF));
    this.state.word152 = this.state.word28 | this.state.word36;
    this.state.word152 ^= this.state.word98;
    // The round ends here. Nothing resets the words, so every final value, including these last
    // temporaries, stays in the state for whatever uses it next.
    this.state.word131 = this.state.word152 | this.state.word58;
  }
}
