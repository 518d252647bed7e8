package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public class FileResourceDecoder implements com.bumptech.glide.load.ResourceDecoder<File, File> {

	@Override
	public Resource<File> decode(@NonNull File file, int width, int height, @NonNull LoadOptions options) {
		// Wraps the file itself. Width, height and options are ignored.
		return new FileResource(file);
	}

	@Override
	public boolean handles(@NonNull File file, @NonNull LoadOptions options) {
		// Accepts every file, so this decoder never declines a source.
		return true;
	}
}
