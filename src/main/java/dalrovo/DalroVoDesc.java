/*
 * Immutable record of a boot animation's width, height and frame rate, with value equality over
 * all three fields.
 */
package dalrovo;

import app.privizo.FileNames;

public final class DalroVoDesc {
	public final int width;
	public final int height;
	public final int fps;

	public DalroVoDesc(int width, int height, int fps) {
		this.width = width;
		this.height = height;
		this.fps = fps;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof DalroVoDesc)) {
			return false;
		}
		DalroVoDesc desc = (DalroVoDesc) obj;
		if (this.width != desc.width) {
			return false;
		}
		if (this.height != desc.height) {
			return false;
		}
		return this.fps == desc.fps;
	}

	@Override
	public final int hashCode() {
		// Mixes every field that equals compares: width times 31 and height go through
		// FileNames.combineHash, then the fps hash is added.
		return Integer.hashCode(this.fps) + ((FileNames.combineHash(this.height, Integer.hashCode(this.width) * 31, 31)));
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder("DalroVoDesc(width=");
		sb.append(this.width);
		sb.append(", height=");
		sb.append(this.height);
		sb.append(", fps=");
		// The fps value and the closing parenthesis are appended by FileNames.appendWithSuffix.
		return FileNames.appendWithSuffix(sb, this.fps, ")");
	}
}
