package app.core.presentation.features.geo.location

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.geolocation.GeoCoordinates
import com.norneno.presentation.feature.geosearch.model.GeoStartType

class GeoLocationFragment : Fragment() {

    companion object {
        fun newInstance(coordinates: GeoCoordinates?, mode: GeoStartType, address: Address?) = GeoLocationFragment().apply { arguments = bundleOf("coordinates" to coordinates, "mode" to mode, "address" to address) }
    }
}
