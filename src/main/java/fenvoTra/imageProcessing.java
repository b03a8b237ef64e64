package fenvoTra;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StatisticalBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.statistics.DefaultStatisticalCategoryDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class imageProcessing {

	/**
	 * Alignment codes for resize(Mat, Mat, int).
	 */
	public static final int CENTER = 1;
	public static final int TOP_LEFT = 2;

	/**
	 * Form codes for drawPointsOnImage.
	 */
	public static final int CIRCLE = 1;
	public static final int CROSS = 2;

	/**
	 * OpenCV Scalars here are in BGR order, so the first component is blue.
	 */
	public static final Scalar
	blue = new Scalar(255,0,0),
	red = new Scalar(0,0,255),
	green = new Scalar( 0, 255, 0);

	private objectsStore oS = new objectsStore();
	/**
	 * Per-gray-level channel values read by colorMapIron, indexed 0..255. Indices the constructor
	 * never assigns stay 0 by Java array default, for example blueIron[0], blueIron[156..198],
	 * greenIron[0..73] and redIron[0..6].
	 */
	int[] blueIron = new int[256];
	int[] greenIron = new int[256];
	int[] redIron = new int[256];

	/**
	 * Fills the lookup tables. Every value is in 0..255, so it fits an 8-bit channel.
	 */
	public imageProcessing(){
		blueIron[1] = 26;
		blueIron[2] = 36;
		blueIron[3] = 51;
		blueIron[4] = 51;
		blueIron[5] = 66;
		blueIron[6] = 66;
		blueIron[7] = 78;
		blueIron[8] = 78;
		blueIron[9] = 81;
		blueIron[10] = 90;
		blueIron[11] = 90;
		blueIron[12] = 98;
		blueIron[13] = 99;
		blueIron[14] = 107;
		blueIron[15] = 106;
		blueIron[16] = 113;
		blueIron[17] = 115;
		blueIron[18] = 119;
		blueIron[19] = 119;
		blueIron[20] = 124;
		blueIron[21] = 123;
		blueIron[22] = 128;
		blueIron[23] = 128;
		blueIron[24] = 133;
		blueIron[25] = 133;
		blueIron[26] = 133;
		blueIron[27] = 137;
		blueIron[28] = 137;
		blueIron[29] = 140;
		blueIron[30] = 140;
		blueIron[31] = 143;
		blueIron[32] = 143;
		blueIron[33] = 146;
		blueIron[34] = 146;
		blueIron[35] = 148;
		blueIron[36] = 149;
		blueIron[37] = 150;
		blueIron[38] = 150;
		blueIron[39] = 151;
		blueIron[40] = 151;
		blueIron[41] = 151;
		blueIron[42] = 152;
		blueIron[43] = 152;
		blueIron[44] = 154;
		blueIron[45] = 153;
		blueIron[46] = 154;
		blueIron[47] = 155;
		blueIron[48] = 156;
		blueIron[49] = 155;
		blueIron[50] = 156;
		blueIron[51] = 156;
		blueIron[52] = 157;
		blueIron[53] = 157;
		blueIron[54] = 157;
		blueIron[55] = 157;
		blueIron[56] = 157;
		blueIron[57] = 157;
		blueIron[58] = 157;
		blueIron[59] = 157;
		blueIron[60] = 157;
		blueIron[61] = 157;
		blueIron[62] = 157;
		blueIron[63] = 156;
		blueIron[64] = 156;
		blueIron[65] = 156;
		blueIron[66] = 155;
		blueIron[67] = 155;
		blueIron[68] = 155;
		blueIron[69] = 155;
		blueIron[70] = 155;
		blueIron[71] = 154;
		blueIron[72] = 154;
		blueIron[73] = 154;
		blueIron[74] = 153;
		blueIron[75] = 153;
		blueIron[76] = 152;
		blueIron[77] = 152;
		blueIron[78] = 151;
		blueIron[79] = 151;
		blueIron[80] = 150;
		blueIron[81] = 149;
		blueIron[82] = 148;
		blueIron[83] = 149;
		blueIron[84] = 148;
		blueIron[85] = 147;
		blueIron[86] = 146;
		blueIron[87] = 146;
		blueIron[88] = 144;
		blueIron[89] = 144;
		blueIron[90] = 144;
		blueIron[91] = 142;
		blueIron[92] = 142;
		blueIron[93] = 139;
		blueIron[94] = 139;
		blueIron[95] = 136;
		blueIron[96] = 135;
		blueIron[97] = 131;
		blueIron[98] = 132;
		blueIron[99] = 127;
		blueIron[100] = 127;
		blueIron[101] = 122;
		blueIron[102] = 121;
		blueIron[103] = 116;
		blueIron[104] = 116;
		blueIron[105] = 116;
		blueIron[106] = 110;
		blueIron[107] = 111;
		blueIron[108] = 104;
		blueIron[109] = 103;
		blueIron[110] = 96;
		blueIron[111] = 97;
		blueIron[112] = 88;
		blueIron[113] = 89;
		blueIron[114] = 78;
		blueIron[115] = 78;
		blueIron[116] = 66;
		blueIron[117] = 66;
		blueIron[118] = 54;
		blueIron[119] = 54;
		blueIron[120] = 42;
		blueIron[121] = 42;
		blueIron[122] = 42;
		blueIron[123] = 34;
		blueIron[124] = 30;
		blueIron[125] = 25;
		blueIron[126] = 25;
		blueIron[127] = 21;
		blueIron[128] = 20;
		blueIron[129] = 16;
		blueIron[130] = 16;
		blueIron[131] = 13;
		blueIron[132] = 12;
		blueIron[133] = 10;
		blueIron[134] = 10;
		blueIron[135] = 9;
		blueIron[136] = 9;
		blueIron[137] = 8;
		blueIron[138] = 7;
		blueIron[139] = 7;
		blueIron[140] = 6;
		blueIron[141] = 5;
		blueIron[142] = 4;
		blueIron[143] = 4;
		blueIron[144] = 4;
		blueIron[145] = 3;
		blueIron[146] = 3;
		blueIron[147] = 3;
		blueIron[148] = 2;
		blueIron[149] = 2;
		blueIron[150] = 2;
		blueIron[151] = 1;
		blueIron[152] = 1;
		blueIron[153] = 1;
		blueIron[154] = 1;
		blueIron[155] = 1;

		blueIron[199] = 1;
		blueIron[200] = 1;
		blueIron[202] = 1;
		blueIron[203] = 1;
		blueIron[204] = 3;
		blueIron[205] = 2;
		blueIron[206] = 6;
		blueIron[207] = 5;
		blueIron[208] = 9;
		blueIron[209] = 9;
		blueIron[210] = 12;
		blueIron[211] = 12;
		blueIron[212] = 18;
		blueIron[213] = 15;
		blueIron[214] = 24;
		blueIron[215] = 23;
		blueIron[216] = 31;
		blueIron[217] = 31;
		blueIron[218] = 32;
		blueIron[219] = 41;
		blueIron[220] = 39;
		blueIron[221] = 51;
		blueIron[222] = 50;
		blueIron[223] = 63;
		blueIron[224] = 63;
		blueIron[225] = 76;
		blueIron[226] = 75;
		blueIron[227] = 89;
		blueIron[228] = 88;
		blueIron[229] = 102;
		blueIron[230] = 102;
		blueIron[231] = 118;
		blueIron[232] = 118;
		blueIron[233] = 116;
		blueIron[234] = 133;
		blueIron[235] = 134;
		blueIron[236] = 149;
		blueIron[237] = 149;
		blueIron[238] = 164;
		blueIron[239] = 164;
		blueIron[240] = 178;
		blueIron[241] = 179;
		blueIron[242] = 191;
		blueIron[243] = 192;
		blueIron[244] = 204;
		blueIron[245] = 203;
		blueIron[246] = 216;
		blueIron[247] = 216;
		blueIron[248] = 228;
		blueIron[249] = 228;
		blueIron[250] = 228;
		blueIron[251] = 239;
		blueIron[252] = 239;
		blueIron[253] = 239;
		blueIron[254] = 239;
		blueIron[255] = 249;


		greenIron[74] = 1;
		greenIron[76] = 1;
		greenIron[77] = 1;
		greenIron[78] = 2;
		greenIron[79] = 1;
		greenIron[80] = 3;
		greenIron[81] = 2;
		greenIron[82] = 4;
		greenIron[83] = 4;
		greenIron[84] = 5;
		greenIron[85] = 5;
		greenIron[86] = 7;
		greenIron[87] = 6;
		greenIron[88] = 9;
		greenIron[89] = 9;
		greenIron[90] = 8;
		greenIron[91] = 11;
		greenIron[92] = 11;
		greenIron[93] = 14;
		greenIron[94] = 13;
		greenIron[95] = 17;
		greenIron[96] = 17;
		greenIron[97] = 20;
		greenIron[98] = 20;
		greenIron[99] = 23;
		greenIron[100] = 23;
		greenIron[101] = 26;
		greenIron[102] = 26;
		greenIron[103] = 30;
		greenIron[104] = 30;
		greenIron[105] = 29;
		greenIron[106] = 33;
		greenIron[107] = 33;
		greenIron[108] = 37;
		greenIron[109] = 37;
		greenIron[110] = 42;
		greenIron[111] = 41;
		greenIron[112] = 45;
		greenIron[113] = 46;
		greenIron[114] = 50;
		greenIron[115] = 49;
		greenIron[116] = 53;
		greenIron[117] = 53;
		greenIron[118] = 57;
		greenIron[119] = 56;
		greenIron[120] = 60;
		greenIron[121] = 60;
		greenIron[122] = 60;
		greenIron[123] = 64;
		greenIron[124] = 64;
		greenIron[125] = 68;
		greenIron[126] = 68;
		greenIron[127] = 72;
		greenIron[128] = 72;
		greenIron[129] = 75;
		greenIron[130] = 76;
		greenIron[131] = 79;
		greenIron[132] = 78;
		greenIron[133] = 82;
		greenIron[134] = 82;
		greenIron[135] = 86;
		greenIron[136] = 86;
		greenIron[137] = 86;
		greenIron[138] = 90;
		greenIron[139] = 90;
		greenIron[140] = 93;
		greenIron[141] = 93;
		greenIron[142] = 97;
		greenIron[143] = 96;
		greenIron[144] = 100;
		greenIron[145] = 100;
		greenIron[146] = 103;
		greenIron[147] = 103;
		greenIron[148] = 106;
		greenIron[149] = 106;
		greenIron[150] = 110;
		greenIron[151] = 109;
		greenIron[152] = 113;
		greenIron[153] = 113;
		greenIron[154] = 113;
		greenIron[155] = 117;
		greenIron[156] = 116;
		greenIron[157] = 121;
		greenIron[158] = 120;
		greenIron[159] = 125;
		greenIron[160] = 125;
		greenIron[161] = 129;
		greenIron[162] = 129;
		greenIron[163] = 133;
		greenIron[164] = 133;
		greenIron[165] = 136;
		greenIron[166] = 136;
		greenIron[167] = 139;
		greenIron[168] = 139;
		greenIron[169] = 139;
		greenIron[170] = 142;
		greenIron[171] = 142;
		greenIron[172] = 146;
		greenIron[173] = 145;
		greenIron[174] = 150;
		greenIron[175] = 149;
		greenIron[176] = 154;
		greenIron[177] = 154;
		greenIron[178] = 159;
		greenIron[179] = 159;
		greenIron[180] = 164;
		greenIron[181] = 163;
		greenIron[182] = 168;
		greenIron[183] = 168;
		greenIron[184] = 172;
		greenIron[185] = 172;
		greenIron[186] = 172;
		greenIron[187] = 176;
		greenIron[188] = 176;
		greenIron[189] = 180;
		greenIron[190] = 179;
		greenIron[191] = 183;
		greenIron[192] = 184;
		greenIron[193] = 188;
		greenIron[194] = 187;
		greenIron[195] = 191;
		greenIron[196] = 191;
		greenIron[197] = 195;
		greenIron[198] = 195;
		greenIron[199] = 199;
		greenIron[200] = 199;
		greenIron[201] = 199;
		greenIron[202] = 202;
		greenIron[203] = 202;
		greenIron[204] = 205;
		greenIron[205] = 205;
		greenIron[206] = 209;
		greenIron[207] = 208;
		greenIron[208] = 212;
		greenIron[209] = 212;
		greenIron[210] = 216;
		greenIron[211] = 216;
		greenIron[212] = 219;
		greenIron[213] = 219;
		greenIron[214] = 222;
		greenIron[215] = 221;
		greenIron[216] = 224;
		greenIron[217] = 224;
		greenIron[218] = 224;
		greenIron[219] = 227;
		greenIron[220] = 227;
		greenIron[221] = 230;
		greenIron[222] = 229;
		greenIron[223] = 232;
		greenIron[224] = 232;
		greenIron[225] = 235;
		greenIron[226] = 235;
		greenIron[227] = 237;
		greenIron[228] = 238;
		greenIron[229] = 240;
		greenIron[230] = 239;
		greenIron[231] = 241;
		greenIron[232] = 241;
		greenIron[233] = 241;
		greenIron[234] = 243;
		greenIron[235] = 242;
		greenIron[236] = 244;
		greenIron[237] = 244;
		greenIron[238] = 246;
		greenIron[239] = 245;
		greenIron[240] = 247;
		greenIron[241] = 247;
		greenIron[242] = 248;
		greenIron[243] = 248;
		greenIron[244] = 250;
		greenIron[245] = 249;
		greenIron[246] = 251;
		greenIron[247] = 251;
		greenIron[248] = 253;
		greenIron[249] = 253;
		greenIron[250] = 253;
		greenIron[251] = 254;
		greenIron[252] = 254;
		greenIron[253] = 254;
		greenIron[254] = 254;
		greenIron[255] = 255;


		redIron[7] = 1;
		redIron[8] = 1;
		redIron[10] = 2;
		redIron[11] = 2;
		redIron[12] = 5;
		redIron[13] = 4;
		redIron[14] = 8;
		redIron[15] = 7;
		redIron[16] = 11;
		redIron[17] = 11;
		redIron[18] = 16;
		redIron[19] = 14;
		redIron[20] = 21;
		redIron[21] = 20;
		redIron[22] = 27;
		redIron[23] = 27;
		redIron[24] = 34;
		redIron[25] = 34;
		redIron[26] = 33;
		redIron[27] = 41;
		redIron[28] = 41;
		redIron[29] = 48;
		redIron[30] = 48;
		redIron[31] = 55;
		redIron[32] = 55;
		redIron[33] = 61;
		redIron[34] = 61;
		redIron[35] = 67;
		redIron[36] = 66 ;
		redIron[37] = 72;
		redIron[38] = 72;
		redIron[39] = 78;
		redIron[40] = 78;
		redIron[41] = 78;
		redIron[42] = 85;
		redIron[43] = 84;
		redIron[44] = 91;
		redIron[45] = 91;
		redIron[46] = 98;
		redIron[47] = 97;
		redIron[48] = 104;
		redIron[49] = 104;
		redIron[50] = 110;
		redIron[51] = 110;
		redIron[52] = 116;
		redIron[53] = 115;
		redIron[54] = 122;
		redIron[55] = 122;
		redIron[56] = 128;
		redIron[57] = 128;
		redIron[58] = 128;
		redIron[59] = 134;
		redIron[60] = 134;
		redIron[61] = 140;
		redIron[62] = 139;
		redIron[63] = 146;
		redIron[64] = 146;
		redIron[65] = 152;
		redIron[66] = 152;
		redIron[67] = 157;
		redIron[68] = 157;
		redIron[69] = 162;
		redIron[70] = 162;
		redIron[71] = 167;
		redIron[72] = 167;
		redIron[73] = 167;
		redIron[74] = 171;
		redIron[75] = 171;
		redIron[76] = 175;
		redIron[77] = 175;
		redIron[78] = 179;
		redIron[79] = 178;
		redIron[80] = 182;
		redIron[81] = 182;
		redIron[82] = 185;
		redIron[83] = 185;
		redIron[84] = 188;
		redIron[85] = 188;
		redIron[86] = 191;
		redIron[87] = 191;
		redIron[88] = 193;
		redIron[89] = 193;
		redIron[90] = 193;
		redIron[91] = 196;
		redIron[92] = 195;
		redIron[93] = 198;
		redIron[94] = 198;
		redIron[95] = 201;
		redIron[96] = 201;
		redIron[97] = 204;
		redIron[98] = 203;
		redIron[99] = 206;
		redIron[100] = 206;
		redIron[101] = 208;
		redIron[102] = 208;
		redIron[103] = 210;
		redIron[104] = 210;
		redIron[105] = 210;
		redIron[106] = 212;
		redIron[107] = 212;
		redIron[108] = 215;
		redIron[109] = 214;
		redIron[110] = 217;
		redIron[111] = 217;
		redIron[112] = 219;
		redIron[113] = 219;
		redIron[114] = 221;
		redIron[115] = 221;
		redIron[116] = 223;
		redIron[117] = 223;
		redIron[118] = 225;
		redIron[119] = 224;
		redIron[120] = 226;
		redIron[121] = 226;
		redIron[122] = 226;
		redIron[123] = 228;
		redIron[124] = 228;
		redIron[125] = 230;
		redIron[126] = 229;
		redIron[127] = 231;
		redIron[128] = 231;
		redIron[129] = 233;
		redIron[130] = 232;
		redIron[131] = 234;
		redIron[132] = 234;
		redIron[133] = 235;
		redIron[134] = 235;
		redIron[135] = 236;
		redIron[136] = 236;
		redIron[137] = 236;
		redIron[138] = 237;
		redIron[139] = 237;
		redIron[140] = 238;
		redIron[141] = 238;
		redIron[142] = 239;
		redIron[143] = 239;
		redIron[144] = 240;
		redIron[145] = 240;
		redIron[146] = 241;
		redIron[147] = 241;
		redIron[148] = 242;
		redIron[149] = 241;
		redIron[150] = 242;
		redIron[151] = 242;
		redIron[152] = 243;
		redIron[153] = 243;
		redIron[154] = 243;
		redIron[155] = 244;
		redIron[156] = 244;
		redIron[157] = 245;
		redIron[158] = 244;
		redIron[159] = 245;
		redIron[160] = 245;
		redIron[161] = 246;
		redIron[162] = 246;
		redIron[163] = 247;
		redIron[164] = 247;
		redIron[165] = 248;
		redIron[166] = 248;
		redIron[167] = 249;
		redIron[168] = 249;
		redIron[169] = 248;
		redIron[170] = 249;
		redIron[171] = 249;
		redIron[172] = 250;
		redIron[173] = 249;
		redIron[174] = 250;
		redIron[175] = 250;
		redIron[176] = 251;
		redIron[177] = 251;
		redIron[178] = 252;
		redIron[179] = 252;
		redIron[180] = 253;
		redIron[181] = 253;
		redIron[182] = 253;
		redIron[183] = 253;
		redIron[184] = 254;
		redIron[185] = 254;
		redIron[186] = 253;
		redIron[187] = 254;
		redIron[188] = 254;
		redIron[189] = 254;
		redIron[190] = 254;
		redIron[191] = 254;
		redIron[192] = 254;
		redIron[193] = 254;
		redIron[194] = 254;
		redIron[195] = 254;
		redIron[196] = 254;
		redIron[197] = 254;
		redIron[198] = 254;
		redIron[199] = 254;
		redIron[200] = 254;
		redIron[201] = 254;
		redIron[202] = 254;
		redIron[203] = 254;
		redIron[204] = 254;
		redIron[205] = 254;
		redIron[206] = 254;
		redIron[207] = 254;
		redIron[208] = 254;
		redIron[209] = 254;
		redIron[210] = 255;
		redIron[211] = 254;
		redIron[212] = 255;
		redIron[213] = 255;
		redIron[214] = 255;
		redIron[215] = 255;
		redIron[216] = 255;
		redIron[217] = 255;
		redIron[218] = 255;
		redIron[219] = 255;
		redIron[220] = 255;
		redIron[221] = 255;
		redIron[222] = 255;
		redIron[223] = 255;
		redIron[224] = 255;
		redIron[225] = 255;
		redIron[226] = 255;
		redIron[227] = 255;
		redIron[228] = 255;
		redIron[229] = 255;
		redIron[230] = 255;
		redIron[231] = 255;
		redIron[232] = 255;
		redIron[233] = 255;
		redIron[234] = 255;
		redIron[235] = 255;
		redIron[236] = 255;
		redIron[237] = 255;
		redIron[238] = 255;
		redIron[239] = 255;
		redIron[240] = 255;
		redIron[241] = 255;
		redIron[242] = 255;
		redIron[243] = 255;
		redIron[244] = 255;
		redIron[245] = 255;
		redIron[246] = 255;
		redIron[247] = 255;
		redIron[248] = 255;
		redIron[249] = 255;
		redIron[250] = 255;
		redIron[251] = 255;
		redIron[252] = 255;
		redIron[253] = 255;
		redIron[254] = 255;
		redIron[255] = 255;
	}

	/**
	 * Apply a process that detects the borders of the Mat structure passed to it
	 * using a Gaussian Blur with parameters to filter a Mat Srtucture, change the
	 * number of canals into a process, or return the Mat object in the same format of the input
	 * structure to work in a cascade process.
	 * 
	 * @param img
	 * @param gaussianFactor
	 * @param color
	 * @return
	 */
	public Mat borderDetection(Mat img, double gaussianFactor, boolean color){
		Mat image = img.clone();
		Mat bordersOfImage = new Mat(image.size(), image.type());
		Mat borders_aux = new Mat(image.size(), image.type());

		if (gaussianFactor < 0);
		else
			Imgproc.GaussianBlur(image, image, new Size(5, 5), gaussianFactor);

		double thLower = 40;
		double thLower_max = thLower;
		double ratio = 3;
		int kernelSobelSize = 3;
		boolean L2gradient = true;
		MatOfDouble mean = new MatOfDouble(),
				stddev = new MatOfDouble();
		Core.meanStdDev(image, mean, stddev, new Mat());
		// Canny thresholds are 40 and 3*40 = 120, with Sobel aperture 3 and the Euclidean
		// gradient. It writes a single-channel 0/255 edge map.
		Imgproc.Canny(image, bordersOfImage, thLower, ratio*thLower_max, kernelSobelSize, L2gradient);

		// Maps edges from 255 to 1 and the rest to 0. Multiplying a channel by this keeps its
		// value on edges and zeroes it elsewhere, for example 200*1 = 200 and 200*0 = 0.
		Imgproc.threshold(bordersOfImage, borders_aux, 128, 1, Imgproc.THRESH_BINARY);
		List<Mat> listMat = new LinkedList<>();
		// Splits the caller's img; the clone is only used for the edge steps.
		Core.split(img, listMat);

		// In color mode each original channel is masked by the edges. Otherwise every channel
		// becomes the 0/255 edge map. Either way the result has img.channels() channels, matching
		// the input format.
		for (int i=0; i<img.channels(); i++){
			if (color){
				//multiply channel by canny output result
				Mat aux = new Mat();
				Core.multiply(listMat.get(i), borders_aux, aux);
				listMat.set(i, aux);
			}
			else
				listMat.set(i, bordersOfImage);
		}
		Core.merge(listMat, bordersOfImage);

		return bordersOfImage;
	}

	/**
	 * Extract all non zero pixels positions from an image
	 * passed to the method.
	 * 
	 * @param image
	 * @return
	 */
	public List<Point> keyPointsFromImage(Mat image){
		// Only the first channel is tested. Any value above 0.5 counts, which in integer images
		// means any positive value. Points are (x = col, y = row) in row-major order, and the list
		// is empty if no pixel qualifies.
		int nRows = image.rows();	//number of rows of the matriz
		int nCols = image.cols();	//number of cols of the matriz
		double data = 0;	//buffer to accumulate individual pixels values
		List<Point> points = new LinkedList<>();

		image.isContinuous();
		for (int row=0; row<nRows; row++){
			for (int col=0; col<nCols; col++){
				data = image.get(row, col)[0];
				if (data > 0.5)
					points.add(new Point(col, row));
			}
		}

		return points;
	}

	/**
	 * 
	 * @param image
	 * @param pixels
	 * @param direction 
	 * @return
	 */
	public Mat shiftImage(Mat image, int pixels, Direction direction){
		// Vacated rows or columns stay zero. pixels is not clamped and must lie in 0..height for
		// up/down or 0..width for left/right, or submat throws. Example with width 10 and right 3:
		// source cols 0..7 go to cols 3..10.
		Mat shiftedImage = Mat.zeros(image.size(), image.type());
		int width = (int)image.size().width, height=(int)image.size().height;
		int rowStart, rowEnd, colStart, colEnd;

		switch (direction) {
		case up:
			rowStart=pixels;
			rowEnd=height;
			colStart=0;
			colEnd=width;
			image.submat(rowStart, rowEnd, colStart, colEnd).copyTo(shiftedImage.submat(0, rowEnd-pixels, colStart, colEnd));
			break;

		case right:
			rowStart=0;
			rowEnd=height;
			colStart=0;
			colEnd=width-pixels;
			image.submat(rowStart, rowEnd, colStart, colEnd).copyTo(shiftedImage.submat(rowStart, rowEnd, pixels, width));
			break;

		case down:
			rowStart=0;
			rowEnd=height-pixels;
			colStart=0;
			colEnd=width;
			image.submat(rowStart, rowEnd, colStart, colEnd).copyTo(shiftedImage.submat(pixels, height, colStart, colEnd));
			break;

		case left:
			rowStart=0;
			rowEnd=height;
			colStart=pixels;
			colEnd=width;
			image.submat(rowStart, rowEnd, colStart, colEnd).copyTo(shiftedImage.submat(0, rowEnd, 0, colEnd-pixels));
			break;
		// For an unmatched direction the result is an all-zero image.
		default:
			System.out.println("Shift direction is not set properly");
			break;
		}

		return shiftedImage;
	}

	/**
	 * 
	 * @param image
	 * @param pixVertical
	 * @param pixHorizontal
	 * @return
	 */
	public Mat shiftImage(Mat image, int pixVertical, int pixHorizontal){
		// Positive pixVertical moves content up and positive pixHorizontal moves it left; negative
		// values move it down or right. Uncovered areas stay zero. Example with height 100: v=10
		// copies source rows 10..100 to rows 0..90, and v=-10 copies source rows 0..90 to rows
		// 10..100.
		Mat shiftedImage = Mat.zeros(image.size(), image.type());
		int width = (int)image.size().width, height=(int)image.size().height;
		int rowStart, rowEnd, colStart, colEnd;
		int beginV=0, endV=height, beginH=0, endH=width;

		rowStart=0+pixVertical;
		rowEnd=height+pixVertical;
		colStart=0+pixHorizontal;
		colEnd=width+pixHorizontal;

		if (pixVertical>=0){
			beginV = 0;
			endV = height-pixVertical;
		}
		else{
			beginV = -pixVertical;
			endV = height;
		}
		if (pixHorizontal>=0){
			beginH = 0;
			endH = width-pixHorizontal;
		}
		else{
			beginH = -pixHorizontal;
			endH = width;
		}

		// Clamping keeps both the source and the destination ranges inside the image and of equal
		// length. When a shift's size is at least the dimension, both ranges shrink to zero
		// length.
		if(rowStart<0)	rowStart=0;
		else if(rowStart>height)	rowStart=height;
		if(rowEnd<0)	rowEnd=0;
		else if (rowEnd>height) rowEnd=height;
		if(colStart<0)	colStart=0;
		else if(colStart>width)	colStart=width;
		if(colEnd<0)	colEnd=0;
		else if (colEnd>width) colEnd=width;

		if(beginV<0)	beginV=0;
		else if(beginV>height)	beginV=height;
		if(endV<0)	endV=0;
		else if(endV>height)	endV=height;
		if(beginH<0)	beginH=0;
		else if(beginH>width)	beginH=width;
		if(endH<0)	endH=0;
		else if(endH>width)	endH=width;

		image.submat(rowStart, rowEnd, colStart, colEnd).copyTo(shiftedImage.submat(beginV, endV, beginH, endH));

		return shiftedImage;
	}

	/**
	 * 
	 * @param image
	 * @param points_List
	 * @param color
	 * @param form
	 */
	public void drawPointsOnImage(Mat image, List<Point> points_List, Scalar color, int form) {
		// Form 0 is treated as CIRCLE and unknown forms draw nothing. Thickness 10 is larger than
		// radius 3, so each mark is a solid blob rather than a ring.
		switch (form) {
		case imageProcessing.CIRCLE:
		case 0:
			int radius = 3, thickness = 10;
			for(int i=0; i<points_List.size(); i++){
				Point pnt = points_List.get(i);
				Core.circle(image, pnt, radius, color, thickness);
			}
			break;

		case imageProcessing.CROSS:
			// Arm length scales at 4 px per 240 rows with integer division: 480 rows gives 8, 120
			// rows gives 2, and under 60 rows gives 0.
			int lenght = 4*image.height()/240;
			for(int i=0; i<points_List.size(); i++){
				Point pnt = points_List.get(i);
				Point A = new Point(pnt.x-lenght,pnt.y), B = new Point(pnt.x+lenght, pnt.y);
				Core.line(image, A, B, color, 1);
				A = new Point(pnt.x, pnt.y-lenght);
				B = new Point(pnt.x, pnt.y+lenght);
				Core.line(image, A, B, color, 1);
			}
			break;
		}
	}

	/**
	 * 
	 * @param image
	 * @param points_2f
	 * @param color
	 * @param form
	 */
	public void drawPointsOnImage(Mat image, MatOfPoint2f points_2f, Scalar color, int form){
		drawPointsOnImage(image, points_2f.toList(), color, form);
	}

	/**
	 * Draw in an input image a blue circle in the specified position abd write in his right side the
	 * input string passed to the method.
	 * 
	 * @param image
	 * @param pt
	 * @param str
	 */
	public void drawPointNumberOnImage(Mat image, Point pt, String str){
		Scalar color = blue;
		int radius = 4;
		int thickness = 1;
		Core.circle(image,
				pt,
				radius,
				color, thickness);
		// Scale 1 with thickness 2. The point is the text's bottom-left corner.
		Core.putText(image, str, pt , Core.FONT_HERSHEY_SIMPLEX, 1 , color , 2);		
	}

	/**
	 * 
	 * @param image
	 * @param pStart
	 * @param pEnd
	 * @param color
	 * @return
	 */
	public Mat drawRectangleOnImage(Mat image, Point pStart, Point pEnd, Scalar color){
		// Draws on a copy; the caller must use the returned Mat.
		Mat img = image.clone();
		int thickness = 4;
		Core.rectangle(img, pStart, pEnd, color, thickness);

		return img;
	}

	/**
	 * 
	 * @param imageIR2
	 * @param imageIR_gray2
	 * @param maskHistog2 plus one histogram
	 * @param colorPalette 
	 * @param namePalette 
	 * @return
	 */
	public Mat drawHistogram(Mat imageIR2, Mat imageIR_gray2, Mat maskHistog2, Mat colorPalette, String namePalette){
		Mat imageIR = imageIR2.clone();
		Mat imageIR_gray = imageIR_gray2.clone();
		Mat maskHistog = maskHistog2.clone();

		//process to extract a mask from the original image
		List<Mat> channelsMat = new LinkedList<>();	//list used to contain the separated channels
		//create empty matrices to be used in the process
		for (int i=0; i<imageIR.channels(); i++)
			channelsMat.add(Mat.zeros(imageIR.size(), CvType.CV_8UC1));
		Core.split(imageIR, channelsMat);
		// Adds the channels into channel 0 (ch1 = ch0 + ch1, then ch0 = ch1 + ch2). A multichannel
		// input therefore needs at least three channels. For 8-bit data the sums saturate at 255.
		if (channelsMat.size() > 1){
			Core.add(channelsMat.get(0), channelsMat.get(1), channelsMat.get(1));
			Core.add(channelsMat.get(1), channelsMat.get(2), channelsMat.get(0));
		}
		//image from the IR camera normalized and non zero value
		Imgproc.threshold(channelsMat.get(0), channelsMat.get(0), 0.5, 1, Imgproc.THRESH_BINARY);

		Mat image = Mat.zeros(imageIR.size(), imageIR_gray.type());
		Imgproc.resize(imageIR_gray, image, image.size(), 0.0, 0.0, Imgproc.INTER_CUBIC);
		//apply the mask
		Core.multiply(image, channelsMat.get(0), image);

		//create the histogram Mat
		List<Mat> matList = new LinkedList<>();
		// The histogram is built from the unscaled gray image, limited by maskHistog. The mask
		// must be empty or 8-bit and the same size as that image.
		matList.add(imageIR_gray);
		Mat histogram = new Mat();

		//set the histogram parameters ranges
		MatOfFloat ranges = new MatOfFloat( 0, 256);
		MatOfInt histSize = new MatOfInt(255);
		Imgproc.calcHist(	matList,
				new MatOfInt(0),
				maskHistog,
				histogram,
				histSize,
				ranges);

		//create the histogram
		Mat histImage = new Mat(100, (int) histSize.get(0,0)[0], CvType.CV_8UC1, new Scalar(255));
		// Min-max scales the bin counts to [1, 100]. The tallest bin reaches the top, and every
		// bin draws at least one pixel. The returned histogram holds these scaled values, not raw
		// counts.
		Core.normalize(histogram, histogram, 1.0, histImage.rows(), Core.NORM_MINMAX, -1, new Mat());

		//draw histogram graphically
		for (int i = 0; i < (int) histSize.get(0,0)[0]; i++) {
			Core.line( 	histImage,
					new Point(i, histImage.rows()),
					new Point(i, histImage.rows() - Math.round( histogram.get(i,0)[0])),
					new Scalar(128, 128, 128),
					1, 8, 0 );
		}

		//build a panel with the IR histogram and the IR color palette
		JPanel panelHistogram = oS.getImageIO().displayHistogram(
				oS.getImageIO().Mat2BufferedImage(histImage),
				oS.getImageIO().Mat2BufferedImage(colorPalette),
				namePalette);

		//to show the histogram and spectrum in a new Frame
		BufferedImage imgHistogram = createImage(panelHistogram);
		oS.getImageIO().showImgPanel(imgHistogram, imageIO.spectrumIR, "Histogram");

		return histogram;
	}

	/**
	 * The panel must already have a nonzero size. BufferedImage rejects a width or height of 0.
	 */
	public BufferedImage createImage(JPanel panel) {
		int w = panel.getWidth();
		int h = panel.getHeight();
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		panel.paint(g);
		return bi;
	}

	/**
	 * 
	 * @param pointsList
	 * @param nImages
	 * @param title
	 * @param legend
	 * @return BufferedImage
	 */
	public BufferedImage drawScatterPlot(List<Point> pointsList, int nImages, String title, List<Integer> legend){
		// Splits the points into nImages consecutive blocks of equal size, one series each.
		// Integer division drops the remainder: 10 points over 3 images gives 3 per series, and
		// the last point is unused.
		if (nImages == 0)
			nImages = 1;	/* In case of a 0 value set the default value 1 */
		if (legend == null)
			legend = new LinkedList<>();
		BufferedImage graph = null;
		int size = 600;
		int sizeSet = pointsList.size() / nImages;
		XYSeriesCollection data = new XYSeriesCollection();

		for (int j=0; j<nImages; j++){
			// legend must hold at least nImages entries; each series is keyed by legend.get(j).
			XYSeries series = new XYSeries(legend.get(j)+"");
			for (int i=j*sizeSet; i<j*sizeSet+sizeSet; i++){
				Point pnt = pointsList.get(i);
				series.add(pnt.x, pnt.y);
			}
			data.addSeries(series);
		}

		JFreeChart chart = ChartFactory.createScatterPlot(title, "X", "Y", data, PlotOrientation.VERTICAL, true, true, false);
		graph = chart.createBufferedImage(size, size);

		return graph;
	}

	/**
	 * Creates a chart.
	 *
	 * @param dataset
	 *            the dataset.
	 * @param title 
	 * @param titleY
	 *
	 * @return A chart.
	 */
	private static JFreeChart createChart(CategoryDataset dataset, String title, String titleY) {

		// create the chart...
		JFreeChart chart = ChartFactory.createLineChart(
				title, // chart title
				"Valid Pair Images", // domain axis label
				titleY, // range axis label
				dataset, // data
				PlotOrientation.VERTICAL, // orientation
				true, // include legend
				true, // tooltips
				false // urls
				);

		// get a reference to the plot for further customisation...
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.WHITE);
		plot.setRangeGridlinePaint(Color.gray);

		NumberAxis axis = (NumberAxis) plot.getRangeAxis();

		axis.setAutoRangeIncludesZero(false);
		StatisticalBarRenderer renderer = new StatisticalBarRenderer();
		renderer.setMaximumBarWidth(0.5);
		renderer.setItemMargin(0.05);
		renderer.setDrawBarOutline(false);
		renderer.setErrorIndicatorPaint(Color.BLACK);
		plot.setRenderer(renderer);
		
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		return chart;
	}

	/**
	 * 
	 * @param valueList1 is the first dataset added to the figure
	 * @param stdDevList1 is the deviation of the first dataset
	 * @param valueList2 is the second dataset added to the figure, this parameter can be set null
	 * by the user if it's not used
	 * @param stdDevList2 is the second dataset's errors, this parameter can be set null if it's 
	 * not used
	 * @param title is a String object to set the title of the figure
	 * @param legend labels for the categories of the figure
	 * @param normalizedValues is used to identify if the obtained values on the table are in pixels
	 * or normalized values to affect the title of the graph and the datasets
	 * @return BufferedImage
	 */
	public BufferedImage drawStatisticalBarPlot(List<Double> valueList1, 
			List<Double> stdDevList1,
			List<Double> valueList2,
			List<Double> stdDevList2, 
			String title, List<Integer> legend,
			boolean normalizedValues){
		// valueList1 sets the count. The stddev lists must be at least that long whenever values
		// are read from them. legend is read for every index except the last of the first series.
		// In normalized mode it is also read at the last index for the second series.
		int nImages = valueList1.size();
		if (stdDevList1 == null)
			stdDevList1 = new LinkedList<>();
		if (stdDevList2 == null)
			stdDevList2 = new LinkedList<>();
		if (legend == null)
			legend = new LinkedList<>();
		BufferedImage graph = null;
		int size = 600;
		DefaultStatisticalCategoryDataset dataset = new DefaultStatisticalCategoryDataset();
		
		String titleY, legendName;
		if (normalizedValues){	//in this case the values are normalized, not pixel measures
			titleY = "Mean Squared (Normalized) Error";
			legendName = "MSEn pair";
		}
		else{
			titleY = "Mean Error in Pixels";
			legendName = "ir_2vs";
		}

		for (int j=0; j<nImages; j++){
			// The last entry is the aggregate over all pairs, shown in column "All". In normalized
			// mode the first-series aggregate goes under its own row key, "MSEn all pairs".
			if (j == nImages-1){	//the last entry is labelled as the whole set
				if (!normalizedValues)
					dataset.add(valueList1.get(j), stdDevList1.get(j), legendName, "All");
				else
					dataset.add(valueList1.get(j), stdDevList1.get(j), "MSEn all pairs", "All");
			}
			else
				dataset.add(valueList1.get(j), stdDevList1.get(j), legendName, legend.get(j)+"");
			if (valueList2 != null){
				if (j == nImages-1 && !normalizedValues)
					dataset.add(valueList2.get(j), stdDevList2.get(j), "vs_2ir", "All");
				else
					dataset.add(valueList2.get(j), stdDevList2.get(j), "vs_2ir", legend.get(j)+"");
			}
		}

		JFreeChart chart = createChart(dataset, title, titleY);
		graph = chart.createBufferedImage(size, size);

		return graph;
	}

	/**
	 * Translates without scaling. output must already have the target size, because its size sets
	 * the warp size. Parts outside it are cropped and uncovered areas are filled with 0.
	 */
	public void resize(Mat input, Mat output, int alignment){
		double tx = 0, ty = 0;
		// Centers the input with half the size difference. Example: output 640x480 and input
		// 320x240 give tx 160 and ty 120. Any other alignment, including TOP_LEFT, keeps offset 0.
		if (alignment == imageProcessing.CENTER){
			Size outSz = output.size();
			Size inSz = input.size();
			tx = outSz.width/2 - inSz.width/2;
			ty = outSz.height/2 - inSz.height/2;
		}

		// An identity homography whose last column maps (x, y) to (x+tx, y+ty).
		Mat hAux = Mat.eye(3, 3, CvType.CV_32FC1);
		hAux.put(0, 2, tx);
		hAux.put(1, 2, ty);
		Imgproc.warpPerspective(input, output, hAux, output.size());
	}

	/**
	 * This method resize the input image and each of its values are placed in a 
	 * new position specified by the positionX and positionY int parameters
	 * 
	 * @param input
	 * @param output
	 * @param positionX
	 * @param positionY
	 */
	public void resize(Mat input, Mat output, int positionX, int positionY){
		// Same translation with explicit offsets; negative values move the image left or up.
		Mat hAux = Mat.eye(3, 3, CvType.CV_32FC1);
		hAux.put(0, 2, positionX);
		hAux.put(1, 2, positionY);
		Imgproc.warpPerspective(input, output, hAux, output.size());
	}

	/**
	 * 
	 * @param input
	 * @param output
	 */
	public void colorMapIron(Mat input, Mat output){
		// Expects an 8-bit image. b, g and r take the type of img before it is converted to float,
		// and compare yields 8-bit masks, so the additions line up only for 8-bit input.
		Mat img = input.clone();
		if (img.channels() > 1)
			Imgproc.cvtColor(img, img, Imgproc.COLOR_BGR2GRAY);
		//create Mat to set the 3 color channels
		Mat b = Mat.zeros(img.size(), img.type());
		Mat g = Mat.zeros(img.size(), img.type());
		Mat r = Mat.zeros(img.size(), img.type());

		//transform the image to a float channel
		img.convertTo(img, CvType.CV_32FC1);
		Mat aux = new Mat(img.size(), img.type());
		Mat aux2 = new Mat(img.size(), img.type());
		// Runs one pass per gray level. compare marks pixels equal to i with 255, and threshold
		// turns that mark into the table value and everything else into 0. Each pixel matches
		// exactly one level, so the sums never overlap. Example: a pixel of 130 gets
		// blueIron[130]=16, greenIron[130]=76 and redIron[130]=232.
		for (int i=0; i<256; i++){
			//compare the values of the gray image to assign a value to each color channel properly
			//saving the data into the auxiliar Mat
			Core.compare(img, new Scalar(i), aux, Core.CMP_EQ);
			Imgproc.threshold(aux, aux2, 128, blueIron[i], Imgproc.THRESH_BINARY);
			Core.add(aux2, b, b);
			Imgproc.threshold(aux, aux2, 128, greenIron[i], Imgproc.THRESH_BINARY);
			Core.add(aux2, g, g);
			Imgproc.threshold(aux, aux2, 128, redIron[i], Imgproc.THRESH_BINARY);
			Core.add(aux2, r, r);
		}

		// Merged in b, g, r order, so the output is in OpenCV BGR channel order.
		List<Mat>  list = new LinkedList<Mat>();
		list.add(b);
		list.add(g);
		list.add(r);

		Core.merge(list, output);
		output = img;
		output.convertTo(output, CvType.CV_8U);
	}

	public enum Direction{
		up,
		right,
		down,
		left
	}

	/**
	 * @param imageBack is the Mat image used as background
	 * the images must have the same:
	 * - Size
	 * - Number of channels
	 * @param imageFront
	 * @param scale, a float parameter from 0 to 1 used to scale both images of the fusion task
	 * @param method, there are 2 methods:
	 * 1- weighted sum of both images using the scale
	 * 2- only adds the image in the non white space in the front image
	 * 
	 * @return
	 */
	public Mat fusionImages(Mat imageBack, Mat imageFront, double scale, int method){
		Mat imageB = imageBack.clone();
		Mat imageF = imageFront.clone();
		//create Mat used in the process of add both images
		Mat image = Mat.zeros(imageBack.size(), CvType.CV_32SC3);
		//set the scale value and its opposite to split each image based in this scale and add them
		switch (method) {
		// Clamps scale to [0,1] and weights front by scale and back by 1-scale. Example: scale 0.3
		// gives 0.7*back + 0.3*front.
		case 1:
			scale = scale > 1 ? 1 : scale;
			scale = scale < 0 ? 0 : scale;			
			Scalar scaleFront = new Scalar(scale, scale, scale);
			scale = 1 - scale;
			Scalar scaleBack = new Scalar(scale, scale, scale);

			Core.multiply(imageB, scaleBack, imageB);
			Core.multiply(imageF, scaleFront, imageF);
			break;

		// Thresholds the front image to 255 wherever it is nonzero. Subtracting that mask
		// saturates the background to 0 under the front content, so the later add shows the front
		// there. Example: back 200, front 50 gives 0 + 50 = 50; where the front is 0 the back is
		// kept.
		case 2:
			Mat aux = new Mat();
			Imgproc.threshold(imageF, aux, 0.5, 255, Imgproc.THRESH_BINARY);
			Core.subtract(imageB, aux, imageB);
			break;

		default:
			break;
		}

		//add each image
		Core.add(imageB, imageF, image);
		image.convertTo(image, CvType.CV_8UC3);

		return image;
	}

	/**
	 * 
	 * @param image
	 * @return
	 */
	public boolean isGrayImage(Mat image){
		// Only channels 0 and 1 are compared, and the printouts read channel 2, so multichannel
		// input needs three channels.
		boolean isGray = true;
		if (image.channels() == 1) return isGray;

		//create an array of Mats to be used in the process
		List<Mat> channelsMat = new LinkedList<>();

		//create the number of images equal to the number of the channels of the input image
		for (int i=0; i<image.channels(); i++)					
			channelsMat.add(Mat.zeros(image.size(), image.type()));

		//split in 3 channels the input images
		Core.split(image, channelsMat);
		Mat difference = new Mat();
		//compare 1 channel with the second one
		Core.absdiff(channelsMat.get(0), channelsMat.get(1), difference);    	
		System.out.println("ch1 nonZeros: "+Core.countNonZero(channelsMat.get(0)));
		System.out.println("ch2 nonZeros: "+Core.countNonZero(channelsMat.get(1)));
		System.out.println("ch3 nonZeros: "+Core.countNonZero(channelsMat.get(2)));
		if (Core.countNonZero(difference) > 0) isGray = false;
		System.out.println("total nonZeros: "+Core.countNonZero(difference));

		return isGray;
	}

	/**
	 * This methods compares the 3 RGB channels of the input image to check if
	 * the image is in gray mode but using a 3 color channels structure
	 * 
	 * @param image
	 * @return
	 */
	public Mat getGrayImage(Mat image){
		// Inputs with fewer than 3 channels are returned as the same object. Only channels 0 and 1
		// are compared. If they match, channel 0 is returned as the gray image; otherwise a
		// weighted BGR conversion is used.
		if (image.channels() <3) return image;
		Mat gray = Mat.zeros(image.size(), image.type());
		//create an array of Mats to be used in the process
		List<Mat> channelsMat = new LinkedList<>();

		//create the number of images equal to the number of the channels of the input image
		for (int i=0; i<image.channels(); i++)					
			channelsMat.add(Mat.zeros(image.size(), image.type()));

		//split in 3 channels the input images
		Core.split(image, channelsMat);
		Mat difference = new Mat();
		//compare 1 channel with the second one
		Core.absdiff(channelsMat.get(0), channelsMat.get(1), difference);    	
		if (Core.countNonZero(difference) <=  0){
			gray = channelsMat.get(0);
		}
		else{
			Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
			Core.split(gray, channelsMat);
			gray = channelsMat.get(0);
		}

		return gray;
	}

	/**
	 * 
	 * @param image
	 * @return
	 */
	public Mat getGrayImage2(Mat image){
		// Dividing each channel by 3 before summing keeps the 8-bit sum from saturating.
		// 255,255,255 becomes 85 each and sums to 255; 100,100,100 becomes 33 each after rounding
		// and sums to 99.
		if (image.channels() <2) return image;
		Mat gray = Mat.zeros(image.size(), image.type());
		Core.divide(image, new Scalar(3,3,3), gray);
		//create an array of Mats to be used in the process
		List<Mat> channelsMat = new LinkedList<>();

		//create the number of images equal to the number of the channels of the input image
		for (int i=0; i<image.channels(); i++)					
			channelsMat.add(Mat.zeros(image.size(), image.type()));

		//split the divided channels so that their sum is the average
		Core.split(gray, channelsMat);
		// Accumulates into the last channel, which ends up holding the mean. That channel is then
		// copied to all channels.
		for (int i=1; i<image.channels(); i++)
			Core.add(channelsMat.get(i), channelsMat.get(i-1), channelsMat.get(i));
		for (int i=0; i<image.channels()-1; i++)
			channelsMat.set(i, channelsMat.get(image.channels()-1));
		Core.merge(channelsMat, gray);

		return gray;
	}

	/**
	 * 
	 * @param image
	 * @param type
	 * @return
	 */
	public Mat eqHistogram(Mat image, int type){
		Mat imgOut = Mat.zeros(image.size(), image.type());

		//create an array of Mats to be used in the process
		List<Mat> channelsMat = new LinkedList<>();

		//create the number of images equal to the number of the channels of the input image
		for (int i=0; i<image.channels(); i++)					
			channelsMat.add(Mat.zeros(image.size(), CvType.CV_8UC1));

		// Type 1 scales each channel by 1/chNum and sums them into the last channel, giving the
		// mean. For 90,120,150 that is 30+40+50 = 120. The mean is equalized and copied to every
		// channel. equalizeHist needs 8-bit data.
		if (type==1){	//in this case the histogram will be equalized by using a GrayScale conversion normalizing it in 1 channel
			int chNum = image.channels();
			//split in 3 channels the input images
			Core.split(image, channelsMat);        	        	

			Scalar factor = new Scalar(1.0/chNum);
			Core.multiply(channelsMat.get(0), factor, channelsMat.get(0), 1.0);
			for (int i=1; i<chNum; i++){
				Core.multiply(channelsMat.get(i), factor, channelsMat.get(i), 1.0);
				Core.add(channelsMat.get(i-1), channelsMat.get(i), channelsMat.get(i));
			}

			//equalize the image
			Imgproc.equalizeHist(channelsMat.get(chNum-1), channelsMat.get(chNum-1));
			//merge the RGB images to get the result	image
			for (int j=0; j<chNum-1; j++)
				channelsMat.set(j, channelsMat.get(chNum-1));
			Core.merge(channelsMat, imgOut);

			return imgOut;
		}
		else if (type==2){
			// Type 2 equalizes only the HSV value channel, so hue and saturation are kept. It
			// needs 3-channel 8-bit BGR input. Any other type returns an all-zero image.
			Imgproc.cvtColor(image, imgOut, Imgproc.COLOR_BGR2HSV);
			//split in 3 channels the input images
			Core.split(imgOut, channelsMat);        	        	

			//equalize the value channel
			Imgproc.equalizeHist(channelsMat.get(2), channelsMat.get(2));
			//merge the channels to get the result image
			Core.merge(channelsMat, imgOut);
			Imgproc.cvtColor(imgOut, imgOut, Imgproc.COLOR_HSV2BGR);
		}

		return imgOut;
	}

	/**
	 * 
	 * @param image
	 * @return
	 */
	public Mat invertColors(Mat image){
		// Computes 255 minus each value with saturation. For 8-bit input, 30 becomes 225.
		Mat out = new Mat(image.size(), image.type(), new Scalar(255,255,255));
		Core.subtract(out, image, out);
		return out;
	}
}
