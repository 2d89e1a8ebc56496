/*
 * Gathers named int constants and two String constants in one package-private interface, so
 * classes in this package can read them or implement the interface to use the names unqualified.
 * Every field is implicitly public, static and final, and each int and h_2 is a compile-time
 * constant that is copied into the code that reads it.
 */
package com.baidu.location;

import android.os.Environment;

interface au
{
  static final int A = 55;
  static final int B = 51;
  static final int C = 53;
  static final int D = 13;
  static final int E = 12000;
  static final int F = 22;
  static final int G = 65;
  static final int I = 207;
  static final int J = 21;
  static final int K = 1;
  static final int L = 61;
  static final int M = 64;
  static final int N = 5120;
  static final int O = 205;
  static final int P = 11;
  static final int b = 204;
  static final int byte_ = 1;
  static final int c_2 = 0;
  static final int case_ = 43;
  static final int char_ = 26;
  static final int d_2 = 42;
  static final int do_ = 25;
  static final int e_2 = 52;
  static final int else_ = 12;
  static final int f_2 = 110;
  static final int for_ = 2;
  static final int g = 31;
  static final int goto_ = 14;
  static final String h_2 = "baidu_location_service";
  static final int i_2 = 206;
  static final int if_ = 203;
  static final int int_ = 111;
  static final int j_2 = 3;
  static final int k_2 = 101;
  static final int l = 57;
  static final int long_ = 202;
  static final int m = 28;
  static final int n = 23;
  static final int new_ = 208;
  static final int o_2 = 27;
  static final int p_2 = 15;
  static final int q_2 = 4;
  static final int r_2 = 63;
  static final int s_2 = 201;
  static final int t_2 = 62;
  static final int try_ = 92;
  static final int u_2 = 91;
  static final int v_11 = 71;
  static final int void_ = 24;
  static final int w_2 = 41;
  static final int x_2 = 81;
  static final int y = 56;
  static final int z = 54;
  /**
   * Unlike the other fields, this is not a compile-time constant: it is computed once, when the
   * interface is first initialized, from the external storage path at that moment plus a fixed
   * subfolder.
   */
  static final String H = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";
}
