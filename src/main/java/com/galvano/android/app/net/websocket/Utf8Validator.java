/*
 * Checks a byte stream incrementally with a table-driven state machine held in one static table.
 * Each validate call feeds a chunk byte by byte and carries mState and mPos across calls, so a
 * sequence split between chunks continues in the next call. validate reports whether the chunk
 * reached the reject state. isValid reports whether the bytes so far end in the accept state
 * rather than partway through a transition chain. Once an instance has rejected, reset must be
 * called before it is used again.
 */
package com.galvano.android.app.net.websocket;

public class Utf8Validator {
    
   /**
    * State 0 is both the start state and the only state isValid treats as complete.
    */
   private static final int ACCEPT = 0;
   /**
    * State 1 is absorbing: its whole transition row maps back to 1, so after a rejection every
    * later byte also rejects until reset.
    */
   private static final int REJECT = 1;
   /**
    * Built once when the class loads and shared by every instance. Entries 0–255 give a byte's
    * class, and entries from 256 hold one 16-slot row per state.
    */
   private static final int[] DFA;
   static {
	   DFA = createTable();
   }
   
   /**
    * Current state, carried between validate calls.
    */
   private int mState;
   /**
    * Count of bytes accepted across all validate calls since the last reset.
    */
   private int mPos;
   
   public Utf8Validator() {
      this.reset();
   }
   
   public void reset() {
      mState = ACCEPT;
      mPos = 0;
   }
   
   public int position() {
      return mPos;
   }
   
   /**
    * A true result from validate can still leave this false when the last chunk ends in a state
    * other than ACCEPT.
    */
   public boolean isValid() {
      return mState == ACCEPT;
   }
   
   /**
    * Processes data[off] through data[off+len-1], and len 0 returns true with no change. Example:
    * a fresh validator given two accepted chunks of 5 and 3 bytes reports position 8; if the third
    * byte of the next chunk rejects, position becomes 10.
    */
   public boolean validate(byte[] data, int off, int len) {
      for (int i = off; i < off+len; ++i) {
	// The & 0xff turns the signed byte into an index 0–255, since a Java byte above 127 is
	// negative. The class found there is added to the row start 256 + 16 * state. Example: for a
	// byte below 128 the class entry is unset, so 0. From state 0 the lookup then reads DFA[256],
	// also unset, so the state stays ACCEPT.
	mState = DFA[ 256 + (mState << 4) + DFA[ data[i] & 0xff]];
	if (mState == REJECT) {
	   // On failure the position is advanced by the bytes of this chunk before the rejecting one.
	   mPos += i - off;
	   return false;
	}
      }
      // Only reached when no byte rejected, so the whole chunk counts.
      mPos += len;
      return true;
   }
   
   public boolean validate(byte[] data) {
      // A null array throws NullPointerException at data.length.
      return this.validate(data, 0, data.length);
   }
   
   private static int[] createTable(){
      int[] result;
      // Size 400 covers the largest lookup: states reach 8 and classes reach 11, so 256 + 8 * 16 +
      // 11 = 395.
      result = new int[400];
      // The first part of the table maps bytes to character classes
      // to reduce the size of the transition table; the second part
      // (from index 256) holds the state transitions.
      result[128] = 1;
      result[129] = 1;
      result[130] = 1;
      result[131] = 1;
      result[132] = 1;
      result[133] = 1;
      result[134] = 1;
      result[135] = 1;
      result[136] = 1;
      result[137] = 1;
      result[138] = 1;
      result[139] = 1;
      result[140] = 1;
      result[141] = 1;
      result[142] = 1;
      result[143] = 1;
      result[144] = 9;
      result[145] = 9;
      result[146] = 9;
      result[147] = 9;
      result[148] = 9;
      result[149] = 9;
      result[150] = 9;
      result[151] = 9;
      result[152] = 9;
      result[153] = 9;
      result[154] = 9;
      result[155] = 9;
      result[156] = 9;
      result[157] = 9;
      result[158] = 9;
      result[159] = 9;
      result[160] = 7;
      result[161] = 7;
      result[162] = 7;
      result[163] = 7;
      result[164] = 7;
      result[165] = 7;
      result[166] = 7;
      result[167] = 7;
      result[168] = 7;
      result[169] = 7;
      result[170] = 7;
      result[171] = 7;
      result[172] = 7;
      result[173] = 7;
      result[174] = 7;
      result[175] = 7;
      result[176] = 7;
      result[177] = 7;
      result[178] = 7;
      result[179] = 7;
      result[180] = 7;
      result[181] = 7;
      result[182] = 7;
      result[183] = 7;
      result[184] = 7;
      result[185] = 7;
      result[186] = 7;
      result[187] = 7;
      result[188] = 7;
      result[189] = 7;
      result[190] = 7;
      result[191] = 7;
      result[192] = 8;
      result[193] = 8;
      result[194] = 2;
      result[195] = 2;
      result[196] = 2;
      result[197] = 2;
      result[198] = 2;
      result[199] = 2;
      result[200] = 2;
      result[201] = 2;
      result[202] = 2;
      result[203] = 2;
      result[204] = 2;
      result[205] = 2;
      result[206] = 2;
      result[207] = 2;
      result[208] = 2;
      result[209] = 2;
      result[210] = 2;
      result[211] = 2;
      result[212] = 2;
      result[213] = 2;
      result[214] = 2;
      result[215] = 2;
      result[216] = 2;
      result[217] = 2;
      result[218] = 2;
      result[219] = 2;
      result[220] = 2;
      result[221] = 2;
      result[222] = 2;
      result[223] = 2;
      result[224] = 10;
      result[225] = 3;
      result[226] = 3;
      result[227] = 3;
      result[228] = 3;
      result[229] = 3;
      result[230] = 3;
      result[231] = 3;
      result[232] = 3;
      result[233] = 3;
      result[234] = 3;
      result[235] = 3;
      result[236] = 3;
      result[237] = 4;
      result[238] = 3;
      result[239] = 3;
      result[240] = 11;
      result[241] = 6;
      result[242] = 6;
      result[243] = 6;
      result[244] = 5;
      result[245] = 8;
      result[246] = 8;
      result[247] = 8;
      result[248] = 8;
      result[249] = 8;
      result[250] = 8;
      result[251] = 8;
      result[252] = 8;
      result[253] = 8;
      result[254] = 8;
      result[255] = 8;
      // The row for state 0 starts at 256. Every index not assigned below keeps Java's default 0,
      // which sends that state and class back to ACCEPT.
      result[257] = 1;
      result[258] = 2;
      result[259] = 3;
      result[260] = 5;
      result[261] = 8;
      result[262] = 7;
      result[263] = 1;
      result[264] = 1;
      result[265] = 1;
      result[266] = 4;
      result[267] = 6;
      result[268] = 1;
      result[269] = 1;
      result[270] = 1;
      result[271] = 1;
      result[272] = 1;
      result[273] = 1;
      result[274] = 1;
      result[275] = 1;
      result[276] = 1;
      result[277] = 1;
      result[278] = 1;
      result[279] = 1;
      result[280] = 1;
      result[281] = 1;
      result[282] = 1;
      result[283] = 1;
      result[284] = 1;
      result[285] = 1;
      result[286] = 1;
      result[287] = 1;
      result[288] = 1;
      result[290] = 1;
      result[291] = 1;
      result[292] = 1;
      result[293] = 1;
      result[294] = 1;
      result[296] = 1;
      result[298] = 1;
      result[299] = 1;
      result[300] = 1;
      result[301] = 1;
      result[302] = 1;
      result[303] = 1;
      result[304] = 1;
      result[305] = 2;
      result[306] = 1;
      result[307] = 1;
      result[308] = 1;
      result[309] = 1;
      result[310] = 1;
      result[311] = 2;
      result[312] = 1;
      result[313] = 2;
      result[314] = 1;
      result[315] = 1;
      result[316] = 1;
      result[317] = 1;
      result[318] = 1;
      result[319] = 1;
      result[320] = 1;
      result[321] = 1;
      result[322] = 1;
      result[323] = 1;
      result[324] = 1;
      result[325] = 1;
      result[326] = 1;
      result[327] = 2;
      result[328] = 1;
      result[329] = 1;
      result[330] = 1;
      result[331] = 1;
      result[332] = 1;
      result[333] = 1;
      result[334] = 1;
      result[335] = 1;
      result[336] = 1;
      result[337] = 2;
      result[338] = 1;
      result[339] = 1;
      result[340] = 1;
      result[341] = 1;
      result[342] = 1;
      result[343] = 1;
      result[344] = 1;
      result[345] = 2;
      result[346] = 1;
      result[347] = 1;
      // The row for state 1 (256 + 16 = 272 through 287) is all 1, which keeps REJECT absorbing.
      result[348] = 1;
      result[349] = 1;
      result[350] = 1;
      result[351] = 1;
      result[352] = 1;
      result[353] = 1;
      result[354] = 1;
      result[355] = 1;
      result[356] = 1;
      result[357] = 1;
      result[358] = 1;
      result[359] = 3;
      result[360] = 1;
      result[361] = 3;
      result[362] = 1;
      result[363] = 1;
      result[364] = 1;
      result[365] = 1;
      result[366] = 1;
      result[367] = 1;
      result[368] = 1;
      result[369] = 3;
      result[370] = 1;
      result[371] = 1;
      result[372] = 1;
      result[373] = 1;
      result[374] = 1;
      result[375] = 3;
      result[376] = 1;
      result[377] = 3;
      result[378] = 1;
      result[379] = 1;
      result[380] = 1;
      result[381] = 1;
      result[382] = 1;
      result[383] = 1;
      result[384] = 1;
      result[385] = 3;
      result[386] = 1;
      result[387] = 1;
      result[388] = 1;
      result[389] = 1;
      result[390] = 1;
      result[391] = 1;
      result[392] = 1;
      result[393] = 1;
      result[394] = 1;
      result[395] = 1;
      result[396] = 1;
      result[397] = 1;
      result[398] = 1;
      result[399] = 1;
      return result;
   }
}
