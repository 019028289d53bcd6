/*
 * Picks block types for a grid cell by weighted random choice, adjusted by local pattern rules.
 * The caller passes a 2x3 window of neighbouring types, with the cell being chosen at row 0,
 * column 1. pass tries each candidate type in that cell, multiplies its base weight by the probMul
 * of every rule whose pattern then matches, and draws one with wrand. pass1 and pass2 differ only
 * in their candidate tables, and the easy tables lower the brick and bumper weights.
 */
package com.galtara.brickbreaker;

import com.badlogic.gdx.utils.Array;

public class Gen {

	/**
	 * Maps one pattern symbol to a test on one cell; '?' matches anything, ' ' and '.' mean empty
	 * and occupied, and any other symbol throws, so rule strings may use only these characters.
	 */
	private static boolean matchSym(char sym, BlockType type) {
		switch (sym) {
		case '\u25a2':
			return type == null;
		case '\u25fc':
			return type == BlockType.BRICK;
		case '\u25e5':
			return type == BlockType.BUMPER_BL;
		case '\u25e4':
			return type == BlockType.BUMPER_BR;
		case '\u25e3':
			return type == BlockType.BUMPER_TR;
		case '\u25e2':
			return type == BlockType.BUMPER_TL;
		case '\u25e9':
			return BlockType.isSolid(type);
		case '\u2609':
			return BlockType.isBonus(type);
		case '?':
			return true;
		case ' ':
			return type == null;
		case '.':
			return type != null;
		default:
			throw new RuntimeException("WTF! " + sym);
		}
	}

	private static class Pattern {
		String line1, line2;
		boolean neg;

		public Pattern(String line1, String line2, boolean neg) {
			super();
			this.line1 = line1;
			this.line2 = line2;
			this.neg = neg;
		}

		public Pattern(String line1, String line2) {
			this(line1, line2, false);
		}
		
		/**
		 * Both lines need at least three characters, and types must be at least 2 rows by 3
		 * columns.
		 */
		public boolean match1(BlockType[][] types) {
			for (int i = 0; i < 3; i++) {
				if (!matchSym(line1.charAt(i), types[0][i])) {
					return false;
				}
				if (!matchSym(line2.charAt(i), types[1][i])) {
					return false;
				}
			}
			return true;
		}

		public boolean match(BlockType[][] types) {
			// With neg set the result is inverted, so the rule fires when the window does not
			// match.
			return match1(types) != neg;
		}

		public String toString() {
			return line1 + "\n" + line2 + "\n\n";
		}
	}

	private static class Rule {
		public Rule(Pattern patt, float probMul) {
			super();
			this.patt = patt;
			this.probMul = probMul;
		}

		Pattern patt;
		float probMul;
		
		public String toString() {
			return String.format("Prob. Mul: %f\n%s", probMul, patt);
		}
	}

	private static class TypeWeight {
		public TypeWeight(BlockType type, float weight) {
			super();
			this.type = type;
			this.weight = weight;
		}

		BlockType type;
		float weight;
	}

	private TypeWeight[] pass1tw = { new TypeWeight(null, 1f),
			new TypeWeight(BlockType.BRICK, 3f) }, pass2tw = {

	new TypeWeight(null, 8f),

	new TypeWeight(BlockType.BUMPER_BL, 4f),
			new TypeWeight(BlockType.BUMPER_BR, 4f),
			new TypeWeight(BlockType.BUMPER_TL, 4f),
			new TypeWeight(BlockType.BUMPER_TR, 4f),

			new TypeWeight(BlockType.STAR, 0.4f),
			new TypeWeight(BlockType.ONE_UP, 4f),

			new TypeWeight(BlockType.HLASER, 1f),
			new TypeWeight(BlockType.VLASER, 0.5f),
			new TypeWeight(BlockType.SCATTER, 0.3f),
			new TypeWeight(BlockType.SKULL, 0.2f),
			new TypeWeight(BlockType.SHIELD, 1f),
			new TypeWeight(BlockType.CLONE, 1f)
	};

	private TypeWeight[] pass1twEasy = { new TypeWeight(null, 1f),
			new TypeWeight(BlockType.BRICK, 1.5f) }, pass2twEasy = {

	new TypeWeight(null, 4f),

	new TypeWeight(BlockType.BUMPER_BL, 2f),
			new TypeWeight(BlockType.BUMPER_BR, 2f),
			new TypeWeight(BlockType.BUMPER_TL, 2f),
			new TypeWeight(BlockType.BUMPER_TR, 2f),

			new TypeWeight(BlockType.STAR, 0.4f),
			new TypeWeight(BlockType.ONE_UP, 4f),

			new TypeWeight(BlockType.HLASER, 1f),
			new TypeWeight(BlockType.VLASER, 0.5f),
			new TypeWeight(BlockType.SCATTER, 0.3f),
			new TypeWeight(BlockType.SKULL, 0.2f),
			new TypeWeight(BlockType.SHIELD, 1f),
			new TypeWeight(BlockType.CLONE, 1f)
	};

	private Array<Rule> rules = new Array<Rule>();

	/**
	 * line1 is matched against row 0 of the window and line2 against row 1.
	 */
	private void rule(String line1, String line2, float probMul, boolean neg) {
		rules.add(new Rule(new Pattern(line1, line2, neg), probMul));
	}

	private void rule(String line1, String line2, float probMul) {
		rule(line1, line2, probMul, false);
	}

	private void prule(String line1, String line2, char mark, char rep,
			float probMul) {
		rule(line1.replace(mark, rep), line2.replace(mark, rep), probMul,
				false);
	}

	/**
	 * Adds one rule per character in reps, each with mark replaced by that character; mark '*'
	 * with reps of two symbols turns one template into two rules.
	 */
	private void prule(String line1, String line2, char mark, String reps,
			float probMul) {
		for (int i = 0; i < reps.length(); i++) {
			prule(line1, line2, mark, reps.charAt(i), probMul);
		}
	}

	private void never(String line1, String line2, boolean neg) {
		rule(line1, line2, 0, neg);
	}

	private void never(String line1, String line2) {
		never(line1, line2, false);
	}

	public Gen() {
		// Rules stack by multiplication: a candidate matched by a 2f rule and a 4f rule keeps 8
		// times its base weight.
		rule("?\u25fc?", "?\u25e9?", 0.1f);
		rule("\u25fc\u25fc?", "???", 0.8f);
		rule("\u25fc\u25e3?", "???", 2f);
		rule("\u25fc\u25e4?", "???", 2f);
		rule("?\u25e5\u25fc", "???", 2f);
		rule("?\u25e2\u25fc", "???", 2f);
		
		rule("?\u25e5?", "\u25e3??", 4f);
		rule("?\u25e4?", "??\u25e2", 4f);
		
		rule("\u25fc\u25e4?", "\u25e4??", 6f);
		rule("?\u25e5\u25fc", "??\u25e5", 6f);

		// (line1, line2, mark, reps, probMul)
		prule("\u25fc*?", "???", '*', "\u25e2\u25e5", 0);
		prule("?*\u25fc", "???", '*', "\u25e3\u25e4", 0);
		prule("**?", "???", '*', "\u25e2\u25e3\u25e5\u25e4", 0);
		prule("?*?", "?*?", '*', "\u25e2\u25e3\u25e5\u25e4", 0);
		
	}

	/**
	 * Returns an index with probability proportional to its weight: for {1, 3}, total 4 and pick
	 * 2.5, subtracting 1 gives 1.5 and subtracting 3 gives -1.5, so the loop stops with count 2
	 * and returns 1.
	 */
	int wrand(float[] data) {

		float total = 0;
		for (int i = 0; i < data.length; i++) {
			total += data[i];
		}

		float pick = (float) Math.random() * total;

		int count = 0;

		while (count < data.length && pick >= 0) {
			pick -= data[count];
			count++;
		}

		return count - 1;

	}

	private void test(BlockType[][] types) {
		for (int j = 0; j < rules.size; j++) {
			Rule rule = rules.get(j);
			if (!rule.patt.match(types)) {
				System.out.println("Not matched: \n" + rule.toString());
			} else {
				System.out.println("Triggered rule: \n" + rule.toString());
			}
		}
	}

	/**
	 * Puts each BlockType into the center cell in turn and prints every rule that matches it.
	 */
	public void test2(BlockType[][] types) {
		BlockType[] blockTypes = BlockType.values();
		for (int i = 0; i < blockTypes.length; i++) {
			types[0][1] = blockTypes[i];
			for (int j = 0; j < rules.size; j++) {
				Rule rule = rules.get(j);
				if (rule.patt.match(types)) {
					System.out.println(blockTypes[i] + " :\n"
							+ rule.toString());
				}
			}
		}
	}

	/**
	 * Weights are copied into wg so the shared tables stay unchanged; types[0][1] is left holding
	 * the last candidate tried, not the returned type, so the caller must store the result itself.
	 */
	public BlockType pass(TypeWeight[] tw, BlockType[][] types) {

		float[] wg = new float[tw.length];
		for (int i = 0; i < tw.length; i++) {
			wg[i] = tw[i].weight;
		}

		for (int i = 0; i < wg.length; i++) {
			types[0][1] = tw[i].type;
			for (int j = 0; j < rules.size; j++) {
				Rule rule = rules.get(j);
				if (rule.patt.match(types)) {
					wg[i] *= rule.probMul;
				}
			}
		}
		return tw[wrand(wg)].type;
	}

	public BlockType pass1(BlockType[][] types, boolean easy) {
		return pass(easy ? pass1twEasy : pass1tw, types);
	}
	
	public BlockType pass2(BlockType[][] types, boolean easy) {
		return pass(easy ? pass2twEasy : pass2tw, types);
	}
	
	int rows = 0;
	

}
